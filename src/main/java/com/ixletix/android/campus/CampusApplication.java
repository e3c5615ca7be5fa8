package com.ixletix.android.campus;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.ixletix.android.campus.util.ActivityLifecycleHandler;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.NotificationHelper;
import com.orm.SugarContext;

import io.fabric.sdk.android.Fabric;

/**
 * The manifest's application class. It keeps the application context for code that has none of
 * its own and sets up, once per process, what every screen and service relies on: crash reporting,
 * the Sugar ORM database, the shared image loader, the notification channels and the foreground
 * tracking.
 */
public class CampusApplication extends Application {

    private static Context sContext;

    /**
     * The application context; null only before onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        // Crashlytics and Answers back the analytics calls made across the app (AnalyticsManager
        // checks Fabric.isInitialized() before reporting).
        Fabric.with(this, new Crashlytics(), new Answers());

        // The cache, offline-mode and native-content tables are Sugar records.
        SugarContext.init(this);

        // Screens that use ImageLoader.getInstance() directly (the profile picture preview) need it
        // set up already.
        ImageLoaderHelper.initialize(this);

        // Push (CampusGcmListenerService) and offline downloads (OfflineModeService) post on these
        // channels.
        NotificationHelper.getInstance().createChannels(this);

        // Lets the push receiver tell whether an activity of the app is in the foreground.
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
