package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.course.CoursesFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupsFragment;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home shell (jobs.md §2). */
public class HomeJobsTest extends AppTest {

    /**
     * Reads which fragment the current activity holds in content_frame, the container that the
     * toolbar's buttons fill.
     */
    private Fragment section() {
        return ((AppCompatActivity) device.activity()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void theToolbarOpensTheSectionsAndShowsTheUnreadCount() {
        logIn("amy", "campus7");
        // The count sits in the text view inside the notifications button, not on the button
        // itself.
        TextView badge = device.find("toolbar_navigation_notifications").findViewById(R.id.text);
        assertEquals("2", badge.getText().toString());

        device.click("toolbar_navigation_courses");
        assertTrue(section() instanceof CoursesFragment);
        device.click("toolbar_navigation_schedule");
        assertTrue(section() instanceof ScheduleFragment);
        device.click("toolbar_navigation_friends");
        assertTrue(section() instanceof GroupsFragment);
        device.click("toolbar_navigation_notifications");
        assertTrue(section() instanceof NotificationsFragment);
    }

    @Test
    public void theOfflineBannerFollowsTheConnectionAndTheProfileIsFetchedOnReturn() {
        logIn("amy", "campus7");
        ConnectivityManager connectivity = (ConnectivityManager) device.activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Marks the active network as disconnected Wi-Fi, then calls every registered callback's
        // onLost, as the system would report the loss; settle then lets the app's posted work run
        // before the banner is checked.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
        device.settle();
        assertEquals(View.VISIBLE, device.activity().findViewById(R.id.no_connection_toolbar).getVisibility());

        // The profile hit count is taken before reconnecting, with 0 if the call was never made,
        // so the last check demands exactly one new fetch.
        int profiles = servers.hits.getOrDefault("twotor_user_get_profile", 0);
        // Puts back the network info that was saved before the loss.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        device.settle();
        assertEquals(View.GONE, device.activity().findViewById(R.id.no_connection_toolbar).getVisibility());
        assertEquals(profiles + 1, (int) servers.hits.getOrDefault("twotor_user_get_profile", 0));
    }

    @Test
    public void theHomeWallOffersTheUpdateWhenTheAppIsBelowTheMinimumVersion() {
        servers.state.with("bucket").with("campus-config").with("lms/mobile/campus-android.json").with("campus")
                .with("android").put("minimum_android_version", "99.0");
        device.installStore();
        logIn("amy", "campus7").click("wall_post_update_button");
        // The first intent leaving the app is the store's details link for the app's package.
        assertEquals("market://details?id=com.ixletix.android.campus", device.external.get(0).getDataString());
    }
}
