// Stand-in for the AdMob mediation adapter class of the Google Mobile Ads SDK, which cannot be had
// here (no registry serves the SDK). The app only uses AdMobAdapter.class as the key of an ad
// request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
