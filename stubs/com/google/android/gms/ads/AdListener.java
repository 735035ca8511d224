// Stand-in for the Google Mobile Ads SDK's AdListener, which cannot be had here (no registry serves
// the SDK). The callbacks the app overrides, all empty. With the stand-in only onAdFailedToLoad is
// ever called, since no ad is ever filled.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
