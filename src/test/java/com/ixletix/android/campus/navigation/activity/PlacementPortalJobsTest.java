package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.util.gcm.CampusGcmListenerService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlacementPortalJobsTest extends AppTest {
    /**
     * The preferred address as the app hands it on, with a real newline; the screen text shows
     * that newline escaped, hence the replace below, while the share and the clipboard keep it.
     */
    private static final String ADDRESS = "120 Main Street\nDurham, NC, 27701";

    /**
     * Logs in, taps the home screen's placement card, and fails at once unless the portal is the
     * current activity.
     */
    private String openPortal() {
        logIn("amy", "campus7").click("placement_view");
        assertEquals(PlacementPortalActivity.class, device.activity().getClass());
        return device.text();
    }

    @Test
    public void overviewShowsTrackAddressMapContactsAndTimeline() {
        String screen = openPortal();
        assertTrue(screen, screen.contains("#placement_program_track \"Family Nurse Practitioner\""));
        assertTrue(screen, screen.contains(ADDRESS.replace("\n", "\\n")));
        assertTrue(screen, screen.contains("+1 555 0101, placements@campus.example"));
        // The timeline: latest start first, each with its stage.
        int women = screen.indexOf("\"Women's Health Rotation\"\n");
        // Each title is matched with its closing quote and newline, and a missing title gives -1,
        // so the chained comparison fails if any title is missing or out of order: indexes 40, 90,
        // 150 pass, while 40, -1, 150 fail.
        int family = screen.indexOf("\"Family Practice Rotation\"\n");
        int primary = screen.indexOf("\"Primary Care Rotation\"\n");
        assertTrue(screen, women > 0 && women < family && family < primary);
        assertTrue(screen, screen.contains("\"Pending Search\"") && screen.contains("\"Pending Confirmation\"")
                && screen.contains("#placement_date \"January 13, 2025\""));
        // The map image of the preferred address comes from the stand-in.
        device.waitFor(500);
        BitmapDrawable map = (BitmapDrawable) ((ImageView) device.find("placement_pref_address_map")).getDrawable();
        assertEquals(600, map.getBitmap().getWidth());
    }

    @Test
    public void aConfirmedPlacementShowsItsSitesAndContacts() {
        openPortal();
        device.click("Primary Care Rotation");
        String screen = device.text();
        assertTrue(screen, screen.contains("#title \"Primary Care Rotation\""));
        assertTrue(screen, screen.contains("Durham Family Clinic\\n455 Broad Street\\nDurham, NC, 27705"));
        assertTrue(screen, screen.contains("#preceptor_name \"Dr. Maria Chen\"") && screen.contains("\"MD, FAAFP\""));
        assertTrue(screen, screen.contains("#specialist_name \"Sara Kim\"") && screen.contains("\"+1 555 0150\""));
        assertTrue(screen, screen.contains("#advisor_name \"Prof. Alan Wright\""));
        assertTrue(screen, screen.contains("#site_website \"https://clinic.campus.example\""));
        // The tab titled Site 2 selects the pager's second page, index 1, which shows that site's
        // preceptor.
        device.click("Site 2");
        assertEquals(1, ((ViewPager) device.find("pager")).getCurrentItem());
        assertTrue(device.text(), device.text().contains("#preceptor_name \"Paul Brooks\""));
        // Back leaves the placement and returns to the portal's overview.
        device.back();
        assertTrue(device.text().contains("#placement_preferred_address"));
    }

    @Test
    public void timelineHelpListsTheStatuses() {
        openPortal();
        device.click("help_button");
        String screen = device.text();
        assertTrue(screen, screen.contains("#title \"Placement timeline\""));
        assertTrue(screen, screen.contains("Call +1 555 0101 or write to placements@campus.example"));
        assertTrue(screen, screen.contains("\"Pending Search\"") && screen.contains("\"Search in Process\""));
        String last = "Your placement is confirmed.";
        // The last status may lie below the visible part, so scrollTo is tried only then, and a
        // null from it fails the check.
        assertTrue(device.text(), screen.contains(last) || device.scrollTo(last) != null);
        assertTrue(device.text(), device.text().contains("#title \"Confirmed\""));
    }

    @Test
    public void mapShareOpenInMapsAndCopyAddress() {
        openPortal();
        // Each action closes the map's menu, so the map is tapped again before each one; the last
        // check shows the menu gone after copying.
        device.click("placement_pref_address_map").click("sc_map_share");
        // Intents leaving the app collect in order, so the share is at 0 and the maps intent at 1.
        Intent share = device.external.get(0);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(ADDRESS, share.getStringExtra(Intent.EXTRA_TEXT));

        device.click("placement_pref_address_map").click("sc_map_google_maps");
        Intent maps = device.external.get(1);
        // The address is percent-encoded into the geo query: spaces become %20, the newline
        // becomes %0A and commas become %2C.
        assertEquals("geo:0,0?q=120%20Main%20Street%0ADurham%2C%20NC%2C%2027701", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());

        device.click("placement_pref_address_map").click("sc_map_copy_address");
        ClipboardManager clipboard = (ClipboardManager) device.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ADDRESS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(device.findOrNull("sc_map_share"));
    }

    @Test
    public void menuOpensSupportProfileNotificationSettingsAndLogsOut() {
        openPortal();
        device.click("Support");
        assertEquals(SupportPageActivity.class, device.activity().getClass());
        // Back returns to the portal before each next menu entry; logging out needs the Ok
        // confirmation and ends on the login screen.
        device.back().click("Profile");
        assertEquals(ProfileActivity.class, device.activity().getClass());
        device.back().click("Notification settings");
        assertEquals("NotificationsSettingsActivity", device.activity().getClass().getSimpleName());
        device.back().click("Log out").click("Ok");
        assertEquals(LoginActivity.class, device.activity().getClass());
    }

    @Test
    public void aPlacementNotificationOpensThePortal() {
        logIn("amy", "campus7");
        Context app = RuntimeEnvironment.getApplication();
        CampusGcmListenerService.sendNotification(app, "Your placement is confirmed", "placement");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts the intent saved in the first notification's content PendingIntent, as tapping
        // that notification would.
        device.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals(PlacementPortalActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("\"Primary Care Rotation\""));
    }

    @Test
    public void aStudentWithoutPlacementsGetsTheEmptyStateAndTeachersSeeNoCard() {
        logIn("ben", "campus9").click("placement_view");
        assertTrue(device.text(), device.text().contains("You have no placements yet."));
        // Logging in as a teacher afterwards lands on the home screen, which then has no placement
        // card at all.
        device.click("Log out").click("Ok").type("username", "tom").type("password", "campus3").click("login_button");
        assertEquals(HomeActivity.class, device.activity().getClass());
        assertFalse(device.text(), device.text().contains("#placement_view"));
    }
}
