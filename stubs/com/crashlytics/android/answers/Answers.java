// Stand-in for the Crashlytics Answers SDK's Answers, which cannot be had here (no registry serves
// the SDK). Each event is written to the log and nowhere else.
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, String.valueOf(event));
    }
}
