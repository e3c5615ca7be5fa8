package com.ixletix.android.campus.util;

import android.util.Log;

/**
 * Static logging wrapper over {@link Log}. A null message is logged as "null" instead of making
 * {@link Log} throw.
 */
public final class CampusLogger {

    private CampusLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
