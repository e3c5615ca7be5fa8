// Stand-in for Crashlytics (Fabric; not served by any registry): a crash-reporting kit that records and sends nothing.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user " + identifier);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
