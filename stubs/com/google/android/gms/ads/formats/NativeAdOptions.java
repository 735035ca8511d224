// Stand-in for the Google Mobile Ads SDK's NativeAdOptions, which cannot be had here (no registry
// serves the SDK). The app sets no options, so it holds nothing.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
