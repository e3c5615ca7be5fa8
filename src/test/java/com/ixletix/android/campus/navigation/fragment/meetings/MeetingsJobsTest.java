/*
 * Covers the meetings schedule: listing meetings, launching the external meeting app or its store
 * page, paging the list, and the upcoming and past tabs. The feature is switched on by editing the
 * configuration the fake server hands out before logging in. The meeting app can be made to look
 * installed through the package manager shadow. Launches leave the app as intents recorded in
 * device.external, which launched polls because they are sent from another thread.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MeetingsJobsTest extends AppTest {

    /** Turns Zoom on in the configuration object the app downloads at its start. */
    private void zoomEnabled() {
        ((ObjectNode) servers.state.at("/bucket/campus-config/lms~1mobile~1campus-android.json/campus/android"))
                .put("zoom_enabled", true);
    }

    private static void installZoom() {
        // Registers a package under the meeting app's id with the shadow package manager, so the
        // app finds it installed.
        PackageInfo zoom = new PackageInfo();
        zoom.packageName = "us.zoom.videomeetings";
        zoom.applicationInfo = new ApplicationInfo();
        zoom.applicationInfo.packageName = zoom.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(zoom);
    }


    /** Waits for the launch (on its own thread) to leave the app, and returns where it went. */
    private String launched(int before) {
        // Settles at most 50 times until a new intent appears; returns the data of the first
        // intent after the given count, or null if none came.
        for (int i = 0; i < 50 && device.external.size() == before; i++) {
            device.settle();
        }
        return device.external.size() == before ? null : device.external.get(before).getDataString();
    }

    /** Swipes the list up by its height. */
    private void scrollDown() {
        RecyclerView list = (RecyclerView) device.find("recycler_view");
        // Scrolling by the list's own height brings later rows into view.
        list.scrollBy(0, list.getHeight());
        device.settle();
    }

    private int meetingRows() {
        return ((RecyclerView) device.find("recycler_view")).getAdapter().getItemCount();
    }

    @Test
    public void listTheUpcomingZoomMeetingsAndJoinOne() {
        zoomEnabled();
        installZoom();
        logIn("amy", "campus7").click("toolbar_navigation_schedule");
        assertTrue(device.text(), device.text().contains("Clinical huddle") && device.text().contains("Tom Reed"));


        device.click("Office hours with Tom Reed");
        // No intent left the app before this tap, so the first one is the join link.
        String link = launched(0);
        assertTrue(link, link.startsWith("zoomus://zoom.us/join?confno=89876543210&pwd=office2"));
    }

    @Test
    public void withoutZoomTheAppOffersToInstallIt() {
        zoomEnabled();
        logIn("amy", "campus7").click("toolbar_navigation_schedule").click("Clinical huddle");
        assertTrue(device.text(), device.text().contains("Zoom needed"));
        device.click("Install");
        // Without the package installed, the install button opens the store page.
        assertEquals("market://details?id=us.zoom.videomeetings", launched(0));
    }

    @Test
    public void meetingsLoadInPagesOfTwentyAsTheListScrolls() {
        zoomEnabled();
        // Replaces the fixture meetings with one meeting for users 3 and 7 repeated 25 times, more
        // than the first page of 20.
        servers.list("zoom_meetings").removeAll();
        ObjectNode daily = servers.list("zoom_meetings").addObject().put("id", "790").put("title", "Daily check-in")
                .put("host", 3).put("zoom_id", "80000000790").put("password", "daily").put("week", 1).put("weekday", 0)
                .put("time", "13:00").put("minutes", 15).put("repeat_days", 1).put("count", 25);
        daily.putArray("users").add(3).add(7);
        logIn("amy", "campus7").click("toolbar_navigation_schedule");
        assertEquals(20, meetingRows());
        // Scrolls at most 20 times so a paging failure ends the loop instead of hanging.
        for (int i = 0; i < 20 && meetingRows() < 25; i++) {
            scrollDown();
        }
        assertEquals(25, meetingRows());
        // Further scrolls past the end add no rows.
        scrollDown();
        scrollDown();
        assertEquals(25, meetingRows());
    }

    @Test
    public void theLinkComesFromTheLaunchPage() {
        zoomEnabled();
        installZoom();
        // The host's launch page starts the meeting.
        logIn("tom", "campus3").click("toolbar_navigation_schedule").click("Clinical huddle");
        // The host gets a start link carrying a zak token rather than a join link.
        String link = launched(0);
        assertTrue(link, link.startsWith("zoomus://zoom.us/start?confno=81234567890&zak="));

        // A meeting gone since the list loaded has no launch page: the app warns instead.
        servers.list("zoom_meetings").removeAll();
        device.click("Office hours with Tom Reed");
        // One intent was already sent, so counting starts at 1; null means nothing new was
        // launched.
        assertEquals(null, launched(1));
        assertTrue(device.text(), device.text().contains("Warning"));
    }

    @Test
    public void theMeetingsTabsShowTheUpcomingAndThePastCourses() {
        logIn("amy", "campus7");
        ((FragmentActivity) device.activity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new MeetingsFragment(), MeetingsFragment.TAG).commit();
        device.settle();
        assertTrue(device.text(), device.text().contains("UPCOMING") && device.text().contains("PAST"));
        device.click("PAST");
        // PAST is the pager's second page.
        assertEquals(1, ((ViewPager) device.find("pager")).getCurrentItem());
    }
}
