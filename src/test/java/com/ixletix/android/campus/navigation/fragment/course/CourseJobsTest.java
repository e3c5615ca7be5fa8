/*
 * Drives the course list and a section's course shell against the fake servers: list order and
 * archived courses, the section's wall, activity report, grades, roster, syllabus, file downloads,
 * live sessions, QA course ordering and cached replies when offline or with the server stopped.
 * Most tests call openCourses, tap a course to expand its sections and click one to open the shell
 * and a tab. addCourse and rename edit the server's course list before a load; the public
 * lastDownload and fetch read the newest DownloadManager request and its stored bytes, and
 * CourseNewGradesJobsTest uses them too.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import campusservers.CampusServers;

public class CourseJobsTest extends AppTest {

    private void openCourses() {
        logIn("amy", "campus7").click("toolbar_navigation_courses");
    }

    @Test
    public void courseListExpandsACourseIntoItsSectionsAndOpensTheChosenOneInTheCourseShell() {
        openCourses();
        String list = device.text();
        // Archived courses stay out of this list; the PAST tab test finds them there.
        assertTrue(list, list.indexOf("Advanced Health Assessment") < list.indexOf("Pharmacology for Nurse Practitioners"));
        assertFalse(list, list.contains("Foundations of Nursing Research"));

        // Tapping the course expands it into its sections, shown by Section 1 and its teacher.
        device.tap("Pharmacology for Nurse Practitioners");
        assertTrue(device.text(), device.text().contains("Section 1") && device.text().contains("Tom Reed"));
        device.click("Clinical Lab A");

        String shell = device.text();
        // The dump pairs a view id with its quoted text, so this checks the course_shortname view
        // shows the chosen section's name.
        assertTrue(shell, shell.contains("#course_shortname \"Clinical Lab A\""));
        for (String tab : new String[] {"Wall", "Coursework", "Activity", "Grades", "Roster", "Syllabus", "Files",
                "Live sessions"}) {
            assertTrue(tab, shell.contains("\"" + tab + "\""));
        }
        // Back on the course list, the toolbar's title row is laid out to show its title.
        assertTrue(((View) device.back().find("title").getParent()).getHeight() > 0);
        device.click("Advanced Health Assessment");
        // That course's shell has no Syllabus tab, unlike the pharmacology section.
        assertFalse("no syllabus tab", device.text().contains("\"Syllabus\""));
    }

    @Test
    public void pastTabListsTheArchivedCourses() {
        openCourses();
        device.click("PAST");
        assertTrue(device.text(), device.text().contains("Foundations of Nursing Research"));
    }

    @Test
    public void courseWallShowsTheSectionsPosts() {
        openCourses();
        device.tap("Pharmacology for Nurse Practitioners").click("Section 1");
        assertTrue(device.text(), device.text().contains("Bring your drug reference card to the first live session."));
    }

    @Test
    public void activityReportShowsWhichModulesTheUserViewed() {
        openCourses();
        device.tap("Pharmacology for Nurse Practitioners").click("Section 1").click("Activity");
        device.tap("Unit 2: Drug interactions");
        String report = device.text();
        // Each module's name comes before its view time or Not viewed yet, so the pairing is
        // checked by positions in the text.
        assertTrue(report, report.indexOf("Interaction basics") < report.indexOf("TUE 1/27/26 12:05 PM"));
        assertTrue(report, report.indexOf("Case study: Polypharmacy") < report.indexOf("Not viewed yet"));
    }

    @Test
    public void gradesListOpensTheGradedModule() {
        openCourses();
        device.tap("Pharmacology for Nurse Practitioners").click("Section 1").click("Grades");
        assertTrue(device.text(), device.text().contains("\"92.00 %\""));
        device.click("Guided discussion: Dosage calculations");
        assertEquals(CourseModuleContentActivity.class, device.activity().getClass());
        // The module's id travels in the module_id extra; 0 is the default when the extra is
        // missing.
        assertEquals(5104, device.activity().getIntent().getIntExtra("module_id", 0));
    }

    @Test
    public void rosterShowsTeachersFirstAsListAndGridAndOpensAProfile() {
        openCourses();
        device.tap("Pharmacology for Nurse Practitioners").click("Section 1").click("Roster");
        String list = device.text();
        // The server lists the section by last name (Lee, Ortiz, Reed); the teacher comes first.
        assertTrue(list, list.indexOf("Tom Reed") < list.indexOf("Amy Lee") && list.indexOf("Amy Lee") < list.indexOf("Ben Ortiz"));
        // The GRID label's leading spaces are part of the text being matched.
        device.click("    GRID");
        String grid = device.text();
        assertTrue(grid, grid.indexOf("Tom Reed") < grid.indexOf("Ben Ortiz"));
        device.click("Ben Ortiz");
        assertEquals(ProfileActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("Raleigh"));
    }

    @Test
    public void syllabusShowsTheCoursesSyllabusPage() {
        openCourses();
        device.tap("Pharmacology for Nurse Practitioners").click("Section 1").click("Syllabus");
        WebView page = (WebView) device.find("module_description");
        // The syllabus goes to the WebView through loadDataWithBaseURL, so the shadow's last call
        // holds the page with its server-based PDF link.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("NURS 601 Syllabus") && html.contains(servers.base + "/pluginfile.php/201/syllabus.pdf"));
    }

    @Test
    public void filesListDownloadsAFileThroughTheDownloadManager() throws Exception {
        openCourses();
        device.tap("Pharmacology for Nurse Practitioners").click("Section 1").click("Files");
        assertTrue(device.text(), device.text().contains("Created 1/10/2026"));
        device.click("Drug reference card.pdf");
        DownloadManager.Request request = lastDownload();
        assertEquals(servers.base + "/pluginfile.php/201/drug-reference-card.pdf",
                shadowOf(request).getUri().toString());
        assertEquals("%PDF-1.4 drug reference card", fetch(request));
        // With a PDF reader, each download opens its own file, a name with spaces too.
        device.installViewer("application/pdf");
        for (String file : new String[] {"Syllabus.pdf", "Drug reference card.pdf"}) {
            device.click(file);
            // getLastPathSegment decodes the URI, so a name with spaces still equals the clicked
            // text.
            assertEquals(file, device.external.get(device.external.size() - 1).getData().getLastPathSegment());
        }
    }

    @Test
    public void liveSessionsJoinOnAdobeConnect() {
        openCourses();
        device.tap("Pharmacology for Nurse Practitioners").click("Section 1").click("Live sessions");
        String sessions = device.text();
        assertTrue(sessions, sessions.contains("Pharmacology case review") && sessions.contains("Week 1 orientation"));
        // Splitting on #join_button counts its occurrences: two pieces mean one button, so only
        // one of the two sessions can be joined.
        assertEquals(1, sessions.split("#join_button").length - 1);
        device.joinWithConnectApp("join_button");
        Intent launch = device.external.get(0);
        assertEquals(Intent.ACTION_VIEW, launch.getAction());
        assertTrue(launch.getDataString(), launch.getDataString().startsWith("connectpro://swfUrl%3Dhttps%3A%2F%2F127.0.0.1%2Fpharm601%2F"));
    }

    @Test
    public void qaCoursesComeFirstInServerOrderThenTheOthersByName() {
        addCourse(291, "Lab QA 1 Review");
        addCourse(292, "QA Sandbox");
        addCourse(293, "adult Gerontology");
        openCourses();
        String list = device.text();
        // QA courses keep the server's order at the top; the rest sort by name ignoring case,
        // which is why adult Gerontology precedes Advanced Health Assessment.
        String[] order = {"Lab QA 1 Review", "QA Sandbox", "adult Gerontology", "Advanced Health Assessment",
                "Pharmacology for Nurse Practitioners"};
        for (int i = 1; i < order.length; i++) {
            assertTrue(list, list.indexOf(order[i - 1]) < list.indexOf(order[i]));
        }
    }

    @Test
    public void cachedCoursesShowFirstThenTheServersAndAloneWhenOffline() {
        openCourses();
        // The new name exists only on the server, so seeing it after reopening the list shows the
        // list was fetched again.
        rename("Advanced Health Assessment II");
        device.back().click("toolbar_navigation_courses");
        assertTrue(device.text(), device.text().contains("Advanced Health Assessment II"));

        // Offline: the cached reply only.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app sees itself offline; the saved network restores the
        // connection later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        rename("Advanced Health Assessment III");
        device.back().click("toolbar_navigation_courses");
        // The closing quote shows the name is exactly the cached II, not the III now on the
        // server.
        assertTrue(device.text(), device.text().contains("Advanced Health Assessment II\""));

        // Online with the server gone: the cached reply was shown before the (failing) network call.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        servers.stop();
        device.back().click("toolbar_navigation_courses");
        // Still II: the cached reply is on screen, and the failing call doesn't replace it.
        assertTrue(device.text(), device.text().contains("Advanced Health Assessment II\""));
    }

    private void addCourse(int id, String name) {
        // Adds an active course with one Section 1 group of users 3 and 7, its group id being the
        // course id plus 1000, e.g. 1291 for 291.
        ObjectNode course = servers.list("courses").addObject().put("id", id).put("fullname", name)
                .put("shortname", "C" + id).put("category", "active");
        course.putArray("groups").addObject().put("id", id + 1000).put("name", "Section 1")
                .<ObjectNode>set("members", CampusServers.JSON.createArrayNode().add(3).add(7));
    }

    private void rename(String name) {
        // Renames the course with id 202 on the server only, so the app sees it on its next fetch.
        servers.find("courses", "id", "202").put("fullname", name);
    }

    public static DownloadManager.Request lastDownload() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest request is at count - 1; the assertion gives a clear message when nothing was
        // queued instead of an index error.
        int count = shadowOf(manager).getRequestCount();
        assertTrue("nothing enqueued", count > 0);
        return shadowOf(manager).getRequest(count - 1);
    }

    /** What the system's DownloadManager (the device) stored for the request. */
    public static String fetch(DownloadManager.Request request) throws Exception {
        // Reads the request's destination file as UTF-8 text, which fits the short text bodies
        // these tests compare.
        return new String(Files.readAllBytes(Paths.get(shadowOf(request).getDestination().getPath())), StandardCharsets.UTF_8);
    }
}
