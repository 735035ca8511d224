// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd, which cannot be had here (no registry
// serves the SDK). The stand-in loaders never produce one; the app only passes it around.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
