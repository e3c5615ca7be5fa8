package com.ixletix.android.campus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import campusservers.CampusServers;
import de.greenrobot.event.EventBus;

/**
 * A job's test: the campus servers stand-in runs, and a device drives the app from its start. The app's
 * singletons are dropped before each test, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Class<?>[] SINGLETONS = {
            CampusConfig.class, com.ixletix.android.campus.data.login.LoginControllerImpl.class,
            com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory.class,
            com.ixletix.android.campus.offlinemode.OfflineMode.class,
            com.ixletix.android.campus.offlinemode.content.ContentChecker.class,
            com.ixletix.android.campus.offlinemode.helper.CallbackService.class,
            com.ixletix.android.campus.util.CacheHelper.class, com.ixletix.android.campus.util.NativeContentHelper.class,
            com.ixletix.android.campus.util.NewGradesHelper.class, com.ixletix.android.campus.util.NotificationHelper.class,
            com.ixletix.android.campus.util.PlacementPortalHelper.class, com.ixletix.android.campus.util.S3FileUploadHelper.class,
            com.ixletix.android.campus.util.SubtitlesHelper.class, com.ixletix.android.campus.util.helper.PubnubController.class,
            com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2.class, EventBus.class,
    };

    protected CampusServers servers;
    protected Device device;

    @Before
    public void startServers() throws Exception {
        if (Boolean.getBoolean("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        restartApp();
        servers = CampusServers.start();
        device = new Device();
    }

    /** Drops what lives only in the app's process, as a new start of the app would. */
    protected void restartApp() throws Exception {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        java.net.CookieHandler.setDefault(null);
        // The FileProvider keeps its roots, the app's folders (new for each test), for the process's life.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        device = new Device();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /** Starts the app and logs in on its login screen. */
    protected Device logIn(String username, String password) {
        return device.launch().type("username", username).type("password", password).click("login_button");
    }

    /** Logs in and opens the coursework of course 201, as a link to the course does. */
    protected Device openCoursework(String username, String password) {
        logIn(username, password);
        com.ixletix.android.campus.navigation.RoutingManager.openCourse("Pharmacology for Nurse Practitioners",
                "NURS 601", 201, 301, device.activity(), "link", R.string.menu_coursework);
        return device.settle();
    }
}
