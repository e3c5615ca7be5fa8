// Stand-in for Crashlytics Answers (Fabric; not served by any registry): an analytics kit that logs events
// locally and sends nothing.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, event.toString());
    }

    public void logLogin(LoginEvent event) {
        Log.d(TAG, event.toString());
    }
}
