// Stand-in for the Google Mobile Ads SDK's AdRequest, which cannot be had here (no registry serves
// the SDK). It only carries the network extras given to its builder, so a caller or test can ask
// which extras (such as "npa") a request held. Nothing is sent anywhere.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    /** The error code the stand-in's loaders report: no ad is ever filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /**
     * The extras added for the given adapter class (e.g. AdMobAdapter.class), or null if none
     * were added.
     */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /** Test devices only matter to a real ad server; the stand-in has none, so it is ignored. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Keeps a copy of the extras as they are now, under the adapter class. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, new Bundle(extras));
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
