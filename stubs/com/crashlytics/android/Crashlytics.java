// Stand-in for the Crashlytics SDK's Crashlytics, which cannot be had here (no registry serves the
// SDK). Each key written is logged and nothing else.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
