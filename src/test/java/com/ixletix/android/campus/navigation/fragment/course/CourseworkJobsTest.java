/*
 * Drives the app's coursework screens end to end against the fake servers: listing units and
 * modules, opening a module's web page, marking completion, paging between modules, and playing,
 * downloading and recording media. It also covers restricted modules and marks made offline. Each
 * test logs in and navigates through the shared device helper. It then checks either the screen's
 * text and views or the records the servers hold, such as completion marks, views, media and
 * request hits. The helpers build on one another: openModule goes through openCoursework, and
 * tapLink, html and page all read the module's WebView shadow, so a module page must be on screen
 * before they are used.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivity;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivity;
import com.ixletix.android.campus.view.video.TextureVideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CourseworkJobsTest extends AppTest {

    /** Amy's way into a course's coursework: a link to the course opens its shell on the coursework tab. */
    private void openCoursework() {
        // Logs in with the fixture account; the completion and view checks below read its records
        // as user 7.
        openCoursework("amy", "campus7");
    }

    /**
     * Opens the course through the router without logging in, so the caller must already be logged
     * in; the string resource picks the tab the course opens on.
     */
    private void openCourse() {
        RoutingManager.openCourse("Pharmacology for Nurse Practitioners", "NURS 601", 201, 301, device.activity(),
                "link", R.string.menu_coursework);
        // Settles so the routed screen is in place before the caller looks at it.
        device.settle();
    }

    private void openModule(String unit, String module) {
        openCoursework();
        // Expands the unit first, since its modules are not in the list until then.
        device.click(unit).click(module);
        // Fails here if the tap did not reach the module content screen, so later page lookups do
        // not fail with a confusing error.
        assertEquals(CourseModuleContentActivity.class, device.activity().getClass());
    }

    private WebView page() {
        return (WebView) device.find("module_description");
    }

    private String html() {
        // Reads the HTML last passed to loadDataWithBaseURL, as the Robolectric shadow recorded
        // it; nothing is rendered, so tests check the markup itself.
        return shadowOf(page()).getLastLoadDataWithBaseURL().data;
    }

    /** The user taps the link of the page whose address holds the text: the web view hands it to the app's client. */
    private String tapLink(String part) {
        // Matches an href in single or double quotes whose value contains the text; Pattern.quote
        // keeps characters such as the dot in .pdf literal, and group 1 is the whole address.
        Matcher link = Pattern.compile("href=['\"]([^'\"]*" + Pattern.quote(part) + "[^'\"]*)['\"]").matcher(html());
        // Passing the HTML as the message shows the page when no link matches.
        assertTrue(html(), link.find());
        // Calls the app's WebViewClient directly, as a real tap would, because the shadow WebView
        // does not follow links itself.
        shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), link.group(1));
        device.settle();
        return link.group(1);
    }

    /** The row of the module in the coursework list. */
    private View row(String module) {
        View row = device.scrollTo(module);
        // Climbs from the matched view to the direct child of the RecyclerView, which is the row;
        // the loop only ends if the text sits inside a RecyclerView.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Whether the module's row shows the completed tick. */
    private boolean ticked(String module) {
        ImageView tick = row(module).findViewById(R.id.complete_icon);
        // Asserting visibility first makes a hidden icon fail the test instead of reading as not
        // ticked.
        assertTrue(tick.isShown());
        // Drawables from one resource share a ConstantState, so comparing those identifies the
        // completed icon even though getDrawable returns a new object.
        return tick.getDrawable().getConstantState().equals(ContextCompat.getDrawable(RuntimeEnvironment.getApplication(),
                R.drawable.icon_course_module_completed).getConstantState());
    }

    private int completion(int userId, int moduleId) {
        // Scans the server's completion records; the first match for the user and module gives the
        // value, and no record counts as 0, the same as unmarked.
        for (JsonNode mark : servers.list("coursework_completion")) {
            if (mark.path("userid").asInt() == userId && mark.path("moduleid").asInt() == moduleId) {
                return mark.path("value").asInt();
            }
        }
        return 0;
    }

    @Test
    public void readsTheUnitsAndModulesWithCompletionTicks() {
        openCoursework();
        String units = device.text();
        assertTrue(units, units.contains("Unit 1: Principles of Pharmacology") && units.contains("Unit 2: Drug interactions"));
        // Modules stay hidden until their unit is expanded.
        assertFalse(units, units.contains("Pharmacokinetics overview"));

        device.click("Unit 1: Principles of Pharmacology");
        assertTrue(ticked("Pharmacokinetics overview"));
        assertFalse(ticked("Lecture: Drug absorption"));
        // Label rows carry no completion control at all.
        assertFalse("a label has no tick", row("Before you begin, read the unit guide.").findViewById(R.id.complete_container).isShown());
    }

    @Test
    public void opensAModuleAndShowsItsPageWithTheLmsCookies() {
        openModule("Unit 1: Principles of Pharmacology", "Pharmacokinetics overview");

        // The base URL is the server root with a trailing slash, so relative links and images in
        // the page resolve against it.
        assertEquals(servers.base + "/", shadowOf(page()).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html(), html().contains("<p>Absorption, distribution, metabolism and excretion.</p>")
                && html().contains("<h3>Pharmacokinetics</h3>"));
        // The session cookie must be set for the server for the page's own requests to be
        // authenticated.
        assertTrue(CookieManager.getInstance().getCookie(servers.base + "/").startsWith("session_id="));
        // The pager shows the module's position among the unit's three modules.
        assertEquals("1", ((TextView) device.find("current_page")).getText().toString());
        assertEquals("of 3", ((TextView) device.find("all_pages")).getText().toString());
        boolean viewed = false;
        for (JsonNode view : servers.list("coursework_views")) {
            // A view counts only for user 7 and module 5102, stamped in epoch seconds within the
            // last minute; a view stamped 1000 passes while the clock reads up to 1059 seconds,
            // since 1059 minus 60 is 999.
            viewed |= view.path("userid").asInt() == 7 && view.path("moduleid").asInt() == 5102
                    && view.path("time").asLong() > System.currentTimeMillis() / 1000 - 60;
        }
        assertTrue(viewed);
    }

    @Test
    public void marksAModuleCompleteFromTheListAndIncompleteFromItsPage() {
        openCoursework();
        device.click("Unit 1: Principles of Pharmacology");
        // Taps the completion control in the row of that module rather than opening it.
        device.click("complete_container", "Guided discussion: Dosage calculations");
        assertEquals(1, completion(7, 5104));
        assertTrue(ticked("Guided discussion: Dosage calculations"));

        // Module 5102 starts completed, so the control on its page clears the mark to 0.
        device.click("Pharmacokinetics overview").click("mark_completed_container");
        assertEquals(0, completion(7, 5102));
        // Going back must refresh the list to drop the cleared tick.
        device.back();
        assertFalse(ticked("Pharmacokinetics overview"));
        // Another user's marks are untouched by this user's changes.
        assertEquals(1, completion(9, 5001));
        assertEquals(0, completion(9, 5104));
    }

    @Test
    public void goesToTheNextAndPreviousModuleOfTheUnit() {
        openModule("Unit 1: Principles of Pharmacology", "Pharmacokinetics overview");
        // The first module of a unit has no previous link.
        assertFalse(device.text().contains("Previous"));

        device.click("navigation_forward");
        assertTrue(html(), html().contains("Watch the lecture on oral bioavailability."));
        device.click("navigation_forward");
        assertTrue(device.text(), device.text().contains("Guided discussion: Dosage calculations"));
        assertEquals("3", ((TextView) device.find("current_page")).getText().toString());
        device.click("mark_completed_container");
        assertEquals("reached past a module that completes itself, it is the user's to mark", 1, completion(7, 5104));
        assertFalse("the last module of unit 1 leads nowhere", device.text().contains("Next"));

        device.click("navigation_backward");
        assertTrue(html(), html().contains("Watch the lecture on oral bioavailability."));
    }

    @Test
    public void playsAKalturaVideoOfThePageFullScreen() {
        openModule("Unit 1: Principles of Pharmacology", "Lecture: Drug absorption");
        // Tapping the video link in the page should hand the stream to the app's own player
        // instead of the web view.
        String stream = tapLink("playManifest");

        assertEquals(servers.base + "/kaltura/p/100/sp/10000/playManifest/entryId/0_pharm101/flavorId/0_fl101mob"
                + "/format/url/protocol/http/a.mp4", stream);
        assertEquals(VideoPlayerActivity.class, device.activity().getClass());
        // The hit keys are the method and path, so this shows the player requested the stream from
        // the fake server.
        assertTrue("the device opened the stream", servers.hits.containsKey("GET " + Uri.parse(stream).getPath()));
        assertTrue(((VideoView) device.find("sc_video_view")).isPlaying());
        // The loading overlay is gone once playback starts.
        assertNull(device.findOrNull("sc_video_loading"));
    }

    @Test
    public void downloadsAFileLinkedInThePageWithTheLmsCookies() {
        openModule("Unit 1: Principles of Pharmacology", "Pharmacokinetics overview");
        String file = tapLink(".pdf");

        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download was queued with the system DownloadManager.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(servers.base + "/pluginfile.php/4102/mod_page/content/1/unit1-reading-guide.pdf", file);
        assertEquals(Uri.parse(file), shadowOf(request).getUri());
        String cookie = null;
        // If the Cookie header appears more than once, the last value wins.
        for (Pair<String, String> header : shadowOf(request).getRequestHeaders()) {
            cookie = "Cookie".equals(header.first) ? header.second : cookie;
        }
        assertTrue(cookie, cookie.startsWith("session_id="));
        assertTrue(ShadowToast.showedToast("Download started"));
    }

    @Test
    public void recordsAVideoFromALegacyPageAndHandsItToThePage() throws Exception {
        device.installCamera();
        openModule("Unit 2: Drug interactions", "Recorded reflection");

        tapLink("cameraClickedButtonPressed");
        // The newest intent sent outside the app must be the video capture request.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, device.external.get(device.external.size() - 1).getAction());
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "reflection.mp4");
        // Writes a 2048-byte file for the capture result to point at.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // Answers the capture with the file, which leads the app to upload it to the media server.
        device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        // Polls for up to 20 seconds in 200 ms steps because the upload and the call back into the
        // page finish later; String.valueOf turns a null last URL into text so contains does not
        // throw.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !String.valueOf(shadowOf(page()).getLastLoadedUrl()).contains("videoRecordingCompleted"); ) {
            device.waitFor(200);
        }
        // The newest media record on the server holds the entry id the app must pass back.
        String entry = servers.list("media").get(servers.list("media").size() - 1).path("entry_id").asText();
        // The page's JavaScript callback receives the uploaded entry id and the recording's name.
        assertEquals("javascript:GD.videoRecordingCompleted(\"" + entry + "\",\"reflection-5203\");",
                shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void changesThePlaybackSpeedOfTheModulesVideo() {
        openModule("Unit 2: Drug interactions", "Interaction basics");
        assertTrue("the module's video plays as the page shows", ((TextureVideoView) device.find("video")).isPlaying());

        // Choosing speed_3 stores position 3 in the secure preferences, and reopening the menu
        // shows its check mark instead of the first one.
        device.click("image_speed").click("speed_3");
        assertEquals(3, SecurePreferencesFactory.getInstance(device.activity()).getVideoSpeedPosition());
        device.click("image_speed");
        View speeds = device.find("select_speed");
        assertTrue(speeds.findViewById(R.id.check_3).isShown());
        assertFalse(speeds.findViewById(R.id.check_1).isShown());
    }

    @Test
    public void continuesAGuidedModuleIntoItsCards() {
        openModule("Unit 1: Principles of Pharmacology", "Guided discussion: Dosage calculations");
        assertTrue(device.text(), device.text().contains("Open response"));

        // Begin moves from the module page into the native card screen.
        device.click("Begin");
        assertEquals(NativeContentActivity.class, device.activity().getClass());
        assertNotNull(device.findOrNull("pager"));
    }

    @Test
    public void aModuleThatCompletesOnViewingIsNotTheUsersToMark() {
        openModule("Unit 1: Principles of Pharmacology", "Lecture: Drug absorption");
        // Opening alone records completion, so no mark control is offered.
        assertEquals("viewing completes it", 1, completion(7, 5103));
        assertFalse(device.text().contains("Mark complete"));
        // Tapping where the control would be leaves the mark at 1.
        device.click("mark_completed_container");
        assertEquals(1, completion(7, 5103));
    }

    @Test
    public void aRestrictedModuleSaysWhenItOpens() {
        openCoursework();
        device.click("Unit 2: Drug interactions");
        // The list shows the restriction text of the locked module.
        assertTrue(device.text().contains("Not available unless: It is on or after January 1, 2031"));
        device.click("Case study: Polypharmacy");
        // Tapping a restricted module leaves the user on the list.
        assertFalse(device.activity() instanceof CourseModuleContentActivity);

        // Builds the module record by hand to open it through the router directly, past the list's
        // block.
        CourseModulesDTO module = new CourseModulesDTO();
        module.moduleid = 5202;
        module.moduletype = "page";
        module.instancename = "Case study: Polypharmacy";
        RoutingManager.openContent(device.activity(), module, 201, 2, 0);
        device.settle();
        // The content screen shows an unavailable notice built from the restriction text instead
        // of the module.
        assertTrue(html(), html().contains("<h2>This module is currently unavailable.</h2><br/>Not available unless: It is on "
                + "or after January 1, 2031<p>Please check back on January 1, 2031</p>"));
        // Neither completion nor offline download is offered for it.
        assertFalse(device.text().contains("Mark complete"));
        assertFalse(device.text().contains("Download for offline use"));
    }

    @Test
    public void aMarkMadeOfflineOnADownloadedModuleIsSentWhenTheNetworkIsBack() throws Exception {
        // Only logs in; the course is opened later by openCourse, after the offline record exists.
        logIn("amy", "campus7");
        Context context = RuntimeEnvironment.getApplication();
        // Saves a downloaded copy of module 5102 marked complete, with its start page under the
        // folder the app derives from the same ids, so the offline route can load it.
        OfflineModule downloaded = new OfflineModule(201, 1, 5102);
        downloaded.setUserId(7);
        downloaded.setModuleTitle("Pharmacokinetics overview");
        downloaded.setModuleType("page");
        downloaded.setCompletionStatus(1);
        downloaded.setFilePath(FileUtils.getRootPath(context, 7, 5102, 1, 201));
        // Creates the module's folder so the start page can be written.
        new File(downloaded.getFilePath()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded.getStartPagePath())) {
            out.write("<html><body><h3>Pharmacokinetics</h3></body></html>".getBytes("UTF-8"));
        }
        downloaded.setDownloaded(true);
        downloaded.save();
        openCourse();
        device.click("Unit 1: Principles of Pharmacology");

        // With the network off, the page comes from the saved copy.
        device.network(false).click("Pharmacokinetics overview");
        assertTrue(html(), html().contains("<h3>Pharmacokinetics</h3>"));
        device.click("mark_completed_container");
        assertEquals("the mark waits for the network", 1, completion(7, 5102));
        // Restoring the network sends the held mark, which clears the server's value to 0.
        device.network(true);
        assertEquals(0, completion(7, 5102));
    }
}
