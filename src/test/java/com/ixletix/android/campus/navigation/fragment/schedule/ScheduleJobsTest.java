/*
 * Checks the schedule screen: a pager of weeks whose day tabs run Sunday to Saturday, each day's
 * sessions, a session's host and invitees, joining a live session, and the time-zone and year-end
 * edges of the week. Tests add meetings to `schedule_meetings`, each with occurrences given as a
 * relative week, weekday (0 for Sunday) and time. `tab` builds the label a given day's tab should
 * show, and `selectedDay` reads the pager's current page, which equals the weekday index.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.navigation.RoutingManager;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;


public class ScheduleJobsTest extends AppTest {

    /** The day tab of a day of this week (weeks from it, weekday 0 for Sunday), in the device's zone. */
    private static String tab(int weeks, int weekday) {
        // A US-locale Calendar starts its week on Sunday. Setting DAY_OF_WEEK to SUNDAY moves to
        // the Sunday of the current week, in the default zone. For example, tab(1, 3) is that
        // Sunday plus 10 days (next Wednesday) and tab(-1, 3) is that Sunday minus 4 days (last
        // Wednesday).
        Calendar day = Calendar.getInstance(Locale.US);
        day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        day.add(Calendar.DATE, 7 * weeks + weekday);
        return tab(day.getTime());
    }

    private static String tab(Date date) {
        // "EEE d" gives the short weekday name and the unpadded day of month, formatted in the
        // default time zone, which the zone test at 337 relies on.
        return new SimpleDateFormat("EEE d", Locale.US).format(date);
    }

    private int selectedDay() {
        // The page index runs 0 to 6 from Sunday, which is why tests compare it with DAY_OF_WEEK −
        // 1 (Calendar numbers Sunday as 1).
        return ((ViewPager) device.find("week_pager")).getCurrentItem();
    }

    @Test
    public void browseTheWeeksAndReadADaysSessionsWithTheirHost() {
        logIn("amy", "campus7").click("toolbar_navigation_schedule");
        // This week, Sunday to Saturday, opens on today.
        assertTrue(device.text(), device.text().contains(tab(0, 0)) && device.text().contains(tab(0, 6)));
        // The pager must open on today's weekday.
        assertEquals(Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_WEEK) - 1, selectedDay());

        device.click(tab(0, 3));
        String wednesday = device.text();
        // Wednesday must list two of the sessions, with the end time in 12-hour form, and must not
        // list a third.
        assertTrue(wednesday, wednesday.contains("Pharmacology case review") && wednesday.contains("until 04:00 PM")
                && wednesday.contains("Office hours") && !wednesday.contains("Section 3 review"));
        device.click("Pharmacology case review");
        assertTrue(device.text(), device.text().contains("Tom Reed") && device.text().contains("View invitees"));

        // Each arrow moves one week. Next Wednesday still has the first session but not the
        // second, so the second occurs only this week. Two left taps from there land on last week.
        device.click("right_arrow").click(tab(1, 3));
        assertTrue(device.text(), device.text().contains("Pharmacology case review") && !device.text().contains("Office hours"));
        device.click("left_arrow").click("left_arrow").click(tab(-1, 3));
        assertTrue(device.text(), device.text().contains("Pharmacology case review"));
    }

    @Test
    public void anOpenSessionKeepsItsHostWhenTheDayIsDrawnAgain() {
        // A full day: more rows than the list keeps for reuse, so a redraw hands rows to other sessions.
        for (int i = 0; i < 6; i++) {
            // Six meetings (ids 680–685, occurrence ids 6800–6805) on this week's Wednesday at
            // 16:00 through 21:00, each 1800 s (30 min), hosted by user 9, with user 7 invited.
            ObjectNode meeting = servers.list("schedule_meetings").addObject().put("id", 680 + i).put("name", "Skills drop-in " + i)
                    .put("type", "Office Hours").put("host", 9).put("duration", 1800).put("meeting_url", "dropin/");
            meeting.putArray("users").add(7);
            meeting.putArray("occurrences").addObject().put("id", 6800 + i).put("week", 0).put("weekday", 3).put("time", (16 + i) + ":00");
        }
        logIn("amy", "campus7").click("toolbar_navigation_schedule").click(tab(0, 3)).click("Pharmacology case review");
        assertTrue(device.text(), device.text().contains("Tom Reed"));
        // Dropping and restoring the network redraws the day. The open session must still show its
        // own host, not the host of a row reused from another session.
        device.network(false).network(true);
        assertTrue(device.text(), device.text().contains("Tom Reed"));
    }

    @Test
    public void viewTheInviteesOfASession() {
        logIn("amy", "campus7").click("toolbar_navigation_schedule").click(tab(0, 3))
                .click("Pharmacology case review").click("view_invitees");
        // The invitee list shows groups first; tapping a group lists its members with their roles.
        assertTrue(device.text(), device.text().contains("Invitees") && device.text().contains("NURS 601 Section 1"));
        device.click("NURS 601 Section 1");
        String members = device.text();
        assertTrue(members, members.contains("Tom Reed") && members.contains("Instructor")
                && members.contains("Amy Lee") && members.contains("Ben Ortiz"));
    }

    @Test
    public void joinTheRunningSessionOrInstallAdobeConnect() {
        logIn("amy", "campus7").click("toolbar_navigation_schedule");
        assertTrue(device.text(), device.text().contains("Health assessment lab"));
        // Without the meeting app installed, joining offers an install. `device.external` records
        // outgoing intents in order, and the first is the store link.
        device.click("join_session_button").click("Install");
        assertEquals("market://details?id=air.com.adobe.connectpro", device.external.get(0).getDataString());

        device.joinWithConnectApp("join_session_button");
        String launch = device.external.get(1).getDataString();
        // With the app installed, the second outgoing intent uses the app's own URI scheme,
        // carrying the meeting URL on the local server URL-encoded inside it.
        assertTrue(launch, launch.startsWith("connectpro://swfUrl%3Dhttps%3A%2F%2F127.0.0.1%2Fassess602%2F"));
    }

    @Test
    public void weeksRunSundayToSaturdayInTheDevicesZone() {
        // The previous default zone is restored in `finally`, so the Los Angeles default does not
        // leak into later tests in the same process.
        TimeZone utc = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            // Sunday 03:00 UTC of next week is still Saturday evening of this week in Los Angeles.
            Calendar sunday = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            // The calendar is pinned to UTC, then moved to the Sunday of the current UTC week,
            // forward 7 days, at 03:00. Seconds and milliseconds are left as they are.
            sunday.setTime(new Date());
            sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            sunday.add(Calendar.DATE, 7);
            sunday.set(Calendar.HOUR_OF_DAY, 3);
            sunday.set(Calendar.MINUTE, 0);
            ObjectNode late = servers.list("schedule_meetings").addObject().put("id", 690).put("name", "Evening review")
                    .put("type", "Live Session").put("host", 3).put("duration", 3600).put("meeting_url", "evening/");
            late.putArray("users").add(7);
            // The occurrence sits in week 1, weekday 0, at 03:00, matching the UTC instant built
            // above.
            late.putArray("occurrences").addObject().put("id", 6901).put("week", 1).put("weekday", 0).put("time", "03:00");
            logIn("amy", "campus7");

            RoutingManager.openScheduleOnDate(device.activity(), sunday.getTime(), "test");
            device.settle();
            // This Calendar uses the default Los Angeles zone, where 03:00 UTC on Sunday is 19:00
            // or 20:00 on Saturday (UTC−8 or UTC−7). The day therefore falls on Saturday, pager
            // page 6.
            Calendar saturday = Calendar.getInstance();
            saturday.setTime(sunday.getTime());
            assertEquals(Calendar.SATURDAY, saturday.get(Calendar.DAY_OF_WEEK));
            assertEquals(6, selectedDay());
            // Six days back from that Saturday is the Sunday that starts the local week, so its
            // tab must be shown.
            saturday.add(Calendar.DATE, -6);
            String screen = device.text();
            assertTrue(screen, screen.contains(tab(saturday.getTime())) && screen.contains("Evening review")
                    && screen.contains(new SimpleDateFormat("hh:mm a", Locale.US).format(sunday.getTime())));

            // The last days of December are the year's last week, not January's first.
            Calendar december = Calendar.getInstance(Locale.US);
            december.set(Calendar.MONTH, Calendar.DECEMBER);
            december.set(Calendar.DAY_OF_MONTH, 30);
            RoutingManager.openScheduleOnDate(device.activity(), december.getTime(), "test");
            device.settle();
            // December 30 of the current year opens on its own weekday's page.
            assertEquals(december.get(Calendar.DAY_OF_WEEK) - 1, selectedDay());
            // The Sunday of that week falls between December 24 and 30 whatever the weekday, so
            // the header must still say December.
            december.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            assertTrue(device.text(), device.text().contains("December") && device.text().contains(tab(december.getTime())));

            // Also in a year whose December 31 is a Friday, when that week is the year's 53rd.
            december.set(2027, Calendar.DECEMBER, 30);
            RoutingManager.openScheduleOnDate(device.activity(), december.getTime(), "test");
            device.settle();
            assertEquals(Calendar.THURSDAY - 1, selectedDay());
            december.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            assertTrue(device.text(), device.text().contains("December") && device.text().contains(tab(december.getTime())));
        } finally {
            TimeZone.setDefault(utc);
        }
    }
}
