package com.ixletix.android.campus.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's resumed activities, so code without a screen (the push receiver) can tell
 * whether the user is looking at the app. Registered once by the Application.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int sResumed;
    private static int sPaused;

    /**
     * True while an activity of the app is resumed.
     */
    public static boolean isApplicationInForeground() {
        return sResumed > sPaused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++sResumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++sPaused;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
