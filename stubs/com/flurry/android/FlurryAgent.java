// Stand-in for the Flurry analytics SDK's FlurryAgent, which cannot be had here (no registry serves
// the SDK). Each event is written to the log and nowhere else.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, eventId + " " + parameters);
    }
}
