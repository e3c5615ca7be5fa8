/*
 * Drives the notifications list, its row targets, contact requests, notification settings and push
 * handling end to end, logging in as user 7. Each test first edits the shared server JSON held by
 * `servers`, then works the app through `device` and checks both the screen and the stored server
 * data. The helpers `assertOpensPost` and `extraOf` each tap one row, check what opened, then
 * press back, so every call must start from the open notifications list. `section` and `badge`
 * read the current activity's content fragment and the toolbar count, so they only work on screens
 * that carry those views.
 */
package com.ixletix.android.campus.navigation.fragment.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.notifications.NotificationsSettingsActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.fragment.HomeFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivity;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Notifications and push (jobs.md §10 and the push entry points of §15). */
public class NotificationsJobsTest extends AppTest {

    /**
     * Prefix of the push topic ARN. The per-user topic asserted at 203 is this prefix followed by
     * a name that ends in the user id.
     */
    private static final String SNS = "arn:aws:sns:us-west-2:000000000000:";

    private Fragment section() {
        // The cast assumes the foreground activity is an AppCompatActivity; on any other activity
        // this throws ClassCastException rather than returning null.
        return ((AppCompatActivity) device.activity()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private TextView badge() {
        // The second lookup is chained onto the first, so on a screen without the notifications
        // toolbar button this throws NullPointerException instead of returning null.
        return device.activity().findViewById(R.id.toolbar_navigation_notifications).findViewById(R.id.text);
    }

    private ObjectNode addNotification(int id, String type, long time) {
        ObjectNode notification = servers.list("notifications").addObject();
        // Each added row belongs to user 7 and is stored as already read. The node is returned so
        // callers can chain `putObject("data")` onto it for the type-specific payload.
        notification.put("id", id).put("user_id", 7).put("type", type).put("read", true).put("time", time);
        return notification;
    }

    private void assertOpensPost(String row, String post) {
        device.click(row);
        // Passing `device.text()` as the message puts the whole screen dump into the failure
        // report when the post text is missing.
        assertTrue(section() instanceof WallFragment);
        // The check is on the post text, not a post id, so two rows that point at the same post
        // both pass. This happens at 103 and 105.
        assertTrue(device.text(), device.text().contains(post));
        device.back();
    }

    /** Taps the row, reads the extra of the screen it opened, and goes back to the list. */
    private int extraOf(String row, Class<?> screen, String extra) {
        // `click` returns the device, so `activity()` is the screen the tap opened, not the list.
        Activity opened = device.click(row).activity();
        assertEquals(screen, opened.getClass());
        // A missing extra reads as the default 0. That fails the caller's equality check instead
        // of throwing.
        int value = opened.getIntent().getIntExtra(extra, 0);
        device.back();
        return value;
    }

    @Test
    public void theListComesInPagesOfTwentyAndOpeningItClearsTheUnreadCount() {
        // Times are in epoch seconds, as the ×1000 at 119 shows. 30 × 86400 = 2,592,000 s puts
        // these rows 30 days back, behind the fixture's newer rows. Subtracting `i` makes each one
        // a second older, so "Quiz 5" is the oldest and is reached only by scrolling at 90.
        long old = System.currentTimeMillis() / 1000 - 30 * 86400;
        for (int i = 1; i <= 5; i++) {
            addNotification(600 + i, "graded", old - i).putObject("data").put("itemname", "Quiz " + i).put("courseid", 201);
        }
        logIn("amy", "campus7");
        // The five added rows are stored as read, so the count still reflects only the fixture's
        // own unread notifications.
        assertEquals("2", badge().getText().toString());

        device.click("toolbar_navigation_notifications");
        assertTrue(device.text(), device.text().contains("Tom Reed wants to add you as a contact."));
        // Opening the list hides the badge (GONE) rather than showing "0".
        assertEquals(View.GONE, badge().getVisibility());
        assertTrue(device.scrollTo("Quiz 5 has been graded.") != null);
        for (JsonNode notification : servers.list("notifications")) {
            // The `!= 7 ||` short-circuit skips rows of other users. Every row of user 7, fixture
            // and added alike, must now be marked read on the server.
            assertTrue(notification.path("user_id").asInt() != 7 || notification.path("read").asBoolean());
        }
    }

    @Test
    public void eachNotificationOpensItsTarget() {
        logIn("amy", "campus7").click("toolbar_navigation_notifications");
        // The profile rows carry the other user's id in `mUserId`: 3 for the request row and 9 for
        // the accepted-request row.
        assertEquals(3, extraOf("Tom Reed wants to add you as a contact.", ProfileActivity.class, "mUserId"));
        assertEquals(9, extraOf("Ben Ortiz accepted your contact request.", ProfileActivity.class, "mUserId"));
        assertOpensPost("Ben Ortiz commented on your wall.", "Finished my first clinical rotation week!");
        assertOpensPost("Tom Reed recommended your post in NURS 602 Section 2.", "My head-to-toe assessment practice run.");
        assertOpensPost("Your instructor Tom Reed posted in NURS 601.", "Welcome to NURS 601!");
        assertOpensPost("Tom Reed posted in NURS 602.", "The chart we used for heart sounds.");
        assertOpensPost("Tom Reed left a sticky note in NURS 601.", "Welcome to NURS 601!");
        assertOpensPost("Ben Ortiz posted in Pharmacology study group.", "We meet Thursday at 7 pm in the library, room 2B.");
        // Due, past-due and submitted rows all open the module screen. `module_id` names the
        // module, for example 5202 for the item due in 5 days.
        assertEquals(5202, extraOf("Case study: Polypharmacy in NURS 601 is due in 5 days.", CourseModuleContentActivity.class, "module_id"));
        assertEquals(5203, extraOf("Recorded reflection in NURS 601 is past due.", CourseModuleContentActivity.class, "module_id"));
        assertEquals(5104, extraOf("Ben Ortiz submitted Guided discussion: Dosage calculations.", CourseModuleContentActivity.class, "module_id"));

        device.click("Guided discussion: Dosage calculations has been graded.");
        assertTrue(section() instanceof CourseNavigationFragment);
        assertEquals(201, section().getArguments().getInt("course_id"));
        // `active_tab` holds a string resource id (the grades menu label), not a tab index.
        assertEquals(R.string.menu_grades, section().getArguments().getInt("active_tab"));
        device.back();

        device.click("A live session of NURS 601 is in 2 days.");
        Calendar due = Calendar.getInstance();
        // The notification's time is stored in seconds, so ×1000 turns it into the milliseconds
        // that Calendar expects.
        due.setTimeInMillis(servers.find("notifications", "id", "503").path("time").asLong() * 1000);
        // Two days are added to match "in 2 days". Calendar rolls over month ends. The time of day
        // is kept, and 123 compares Dates exactly, to the millisecond.
        due.add(Calendar.DAY_OF_MONTH, 2);
        // The arguments are read before the type check, and the same fragment is used for both.
        Bundle arguments = section().getArguments();
        assertTrue(section() instanceof ScheduleFragment);
        assertEquals(due.getTime(), (Date) arguments.getSerializable("mTargetDate"));
        assertTrue(device.text(), device.text().contains("Pharmacology case review"));
        device.back();

        device.click("Ben Ortiz invited you to join Night shift nurses.");
        assertTrue(section() instanceof GroupDetailsFragment);
        assertTrue(device.text(), device.text().contains("Night shift nurses"));
        device.back();
        device.click("You joined Pharmacology study group.");
        assertTrue(section() instanceof GroupDetailsFragment);
        assertTrue(device.text(), device.text().contains("Pharmacology study group"));
        device.back();

        device.click("You have a new sticky note.");
        assertTrue(section() instanceof HomeFragment);
        device.back();

        device.click("The recording of Week 1 orientation is available.");
        assertTrue(device.text(), device.text().contains("The recording of this live session is now available on the course page."));
        device.back();
    }

    @Test
    public void answersGivenOfflineAreListedUntilSentAndOpenTheirModule() {
        // A downloaded guided discussion, answered offline and saved, not yet sent.
        OfflineModule module = new OfflineModule(201, 1, 5104);
        module.setUserId(7);
        module.setCourseGroupId(301);
        module.setModuleTitle("Guided discussion: Dosage calculations");
        // The discussion's card content comes from the server's stored `guided_discussions` entry.
        // It is converted by the app's mapper into the DTO list; the TypeReference keeps the
        // generic element type.
        module.setNativeBltContent("gd-dosage-601", JsonMapper.get().convertValue(servers.find("guided_discussions",
                "id", "gd-dosage-601").path("cards"), new TypeReference<List<GuidedDiscussionDTO>>() { }));
        NativeContentAnswerWrapperItem answers = new NativeContentAnswerWrapperItem();
        // Marking the answers saved, then persisting the module at 157 before login, is what puts
        // the "completed offline" row into the list at 160.
        answers.setSaved(true);
        module.setNativeAnswerWrapperItem(answers);
        module.save();

        logIn("amy", "campus7").click("toolbar_navigation_notifications")
                .click("Guided discussion: Dosage calculations was completed offline and will be sent when you are back online.");
        assertEquals(NativeContentActivity.class, device.activity().getClass());
    }

    @Test
    public void aContactRequestIsConfirmedOrIgnoredFromItsRow() {
        // This drops the first stored contact and adds a pending request from user 9 to user 7,
        // matched by the request-contact notification at 168.
        servers.list("contacts").remove(0);
        servers.list("contacts").addObject().put("from", 9).put("to", 7).put("approved", false);
        addNotification(520, "request-contact", System.currentTimeMillis() / 1000).putObject("data")
                .put("profilename", "Ben Ortiz").putArray("filterdata").addObject().put("profileid", 9);
        logIn("amy", "campus7").click("toolbar_navigation_notifications");

        // `click(id, text)` taps the view with that id inside the row that shows the text, here
        // the confirm button of one request.
        device.click("button_ok", "Tom Reed wants to add you as a contact.");
        assertTrue(device.text(), device.text().contains("Accepted"));
        assertTrue(servers.list("contacts").get(0).path("approved").asBoolean());

        device.click("button_cancel", "Ben Ortiz wants to add you as a contact.");
        // The screen dump writes views as `#id "text"`, so this checks that the row's ignored
        // label now reads "Ignored".
        assertTrue(device.text(), device.text().contains("#text_ignored \"Ignored\""));
        // Ignoring removes the request from the server altogether rather than storing it
        // unapproved.
        assertNull(servers.find("contacts", "from", "9"));
    }

    @Test
    public void notificationSettingsAreEditedAndSaved() {
        logIn("amy", "campus7").click("Notification settings");
        assertEquals(NotificationsSettingsActivity.class, device.activity().getClass());
        // This toggles push for one setting, switches all email on, and saves. Saving closes the
        // settings screen and returns to HomeActivity.
        device.click("sc_setting_push", "Someone joins my group").click("sc_settings_all_email").click("toolbar_save");
        assertEquals(HomeActivity.class, device.activity().getClass());

        for (JsonNode kind : servers.user(7).path("notification_settings")) {
            assertEquals(kind.toString(), 1, kind.path("email").asInt());
            // Email must be 1 for every kind. Push must be 1 only for "joins-group", the one
            // toggled. Every other kind's push must equal the value stored for the same type in
            // the `notification_settings` list, so those flags must stay unchanged.
            assertEquals(kind.toString(), kind.path("type").asText().equals("joins-group") ? 1
                    : servers.find("notification_settings", "type", kind.path("type").asText()).path("push").asInt(),
                    kind.path("push").asInt());
        }
        device.click("Notification settings");
        // Reopening the screen must show the all-email box checked, read back from the saved
        // state.
        assertTrue(((CheckBox) device.find("sc_settings_all_email")).isChecked());
    }

    @Test
    public void logInRegistersThePushTokenWithSnsAndLogOutUnsubscribesIt() throws Exception {
        logIn("amy", "campus7");
        // Login registers one endpoint and one subscription whose endpoint field equals the ARN of
        // the first stored endpoint.
        assertEquals(1, servers.list("sns_subscriptions").size());
        JsonNode subscription = servers.list("sns_subscriptions").get(0);
        assertEquals(SNS + "mobileapp_campus_P_7", subscription.path("topic").asText());
        assertEquals(servers.list("sns_endpoints").get(0).path("arn"), subscription.path("endpoint"));

        // The next start registers the same token again, in place of the old subscription.
        restartApp();
        device.launch();
        // After a restart and launch there must still be exactly one endpoint and one
        // subscription. Registering the same token again replaces the old entries instead of
        // adding new ones.
        assertEquals(1, servers.list("sns_endpoints").size());
        assertEquals(1, servers.list("sns_subscriptions").size());

        device.click("Log out").click("Ok");
        // Confirming logout with "Ok" must leave no subscription stored.
        assertEquals(0, servers.list("sns_subscriptions").size());
    }

    @Test
    public void aPushShowsANotificationThatOpensItsEventOnTheHomeShell() {
        logIn("amy", "campus7");
        // `push` takes the message as `key=value` pairs. `event_id` 502 names the stored
        // notification whose wall post the tapped system notification must open.
        device.push("message=Ben Ortiz commented on your wall.", "event_id=502")
                .tapNotification("Ben Ortiz commented on your wall.");
        assertEquals(HomeActivity.class, device.activity().getClass());
        assertTrue(section() instanceof WallFragment);
        assertTrue(device.text(), device.text().contains("Finished my first clinical rotation week!"));
        // Going back lands on HomeFragment in the same activity, so the wall post is opened on top
        // of the home section, not as a separate screen.
        device.back();
        assertTrue(section() instanceof HomeFragment);
    }

    @Test
    public void aPlacementPushInTheForegroundCountsAndListsAnItemThatOpensThePortal() {
        // The counter is static and outlives a single test in the same process. Resetting it keeps
        // pushes from earlier tests out of the badge.
        NotificationsFragment.placementNotificationCount = 0;
        logIn("amy", "campus7").push("body=Your placement at Duke Regional is confirmed.");
        // This is the 2 unread from the fixture, as at 85, plus one for this placement push.
        assertEquals("3", badge().getText().toString());
        device.click("toolbar_navigation_notifications").click("Your placement at Duke Regional is confirmed.");
        assertEquals(PlacementPortalActivity.class, device.activity().getClass());
    }
}
