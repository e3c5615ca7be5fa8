/*
 * Walks amy's gradebook for one course: openGradebook logs in, opens Advanced Health Assessment
 * and its Grades tab, and returns the list's text. The first test checks the list order and
 * totals, opens an item's details and downloads its attached file through the DownloadManager
 * helpers shared with CourseJobsTest. The second opens two other items by their weight rows to
 * check a credit result, group and individual feedback, and live-session attendance.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.navigation.fragment.course.CourseJobsTest;

import org.junit.Test;

public class CourseNewGradesJobsTest extends AppTest {

    private String openGradebook() {
        logIn("amy", "campus7").click("toolbar_navigation_courses").click("Advanced Health Assessment").click("Grades");
        return device.text();
    }

    @Test
    public void gradebookShowsScoresToDateAndAnItemsFeedbackResponseAndFile() throws Exception {
        String list = openGradebook();
        assertTrue(list, list.indexOf("Midterm quiz") < list.indexOf("Final exam"));
        assertTrue(list, list.contains("\"41.67% to date\"") && list.contains("\"90%\""));

        // Items are opened by their weight line; the 25% item's details carry the feedback and
        // response checked next.
        device.click("Weight: 25% of course grade");
        String item = device.text();
        assertEquals(CourseNewGradesDetailsActivity.class, device.activity().getClass());
        assertTrue(item, item.contains("Thorough history; add the review of systems next time."));
        assertTrue(item, item.contains("Patient is a 54-year-old presenting with exertional chest pain."));

        device.click("history-writeup.pdf");
        // lastDownload returns the newest request queued in the shadow DownloadManager, and fetch
        // reads back what was stored for it, so both the URL and the body are checked.
        DownloadManager.Request request = CourseJobsTest.lastDownload();
        assertEquals(servers.base + "/ap/files/3801/history-writeup.pdf", shadowOf(request).getUri().toString());
        assertEquals("%PDF-1.4 health history write-up", CourseJobsTest.fetch(request));
    }

    @Test
    public void gradeItemsShowCreditGroupFeedbackAndLiveSessionAttendance() {
        openGradebook();
        device.click("Weight: 5% of course grade");
        String offline = device.text();
        assertTrue(offline, offline.contains("\"Credit\"") && offline.contains("Well done as a group.")
                && offline.contains("Good hand hygiene throughout."));
        // Going back returns to the grade list so the next item can be opened by its own weight
        // line.
        device.back().click("Weight: 10% of course grade");
        String live = device.text();
        assertTrue(live, live.contains("\"52 min\""));
        // Absence of N/A shows the attendance was filled in with the 52 min value rather than left
        // as a placeholder.
        assertFalse(live, live.contains("N/A"));
    }
}
