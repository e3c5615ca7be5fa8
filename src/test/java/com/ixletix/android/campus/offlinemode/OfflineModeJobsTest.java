/*
 * Drives module downloads end to end. Each test opens coursework as one user and queues single
 * modules or a whole unit from the unit screen. It then waits for the queue to drain and checks
 * the stored files through OfflineMode's content controller. Modules are addressed by three
 * numbers in the same order, with the module id last: 201, 1, then 5102 to 5104. With the network
 * switched off, the tests open the stored content. Work done offline must be held as SyncRequest
 * rows or local answers and reach the server lists once the network returns. PageEngine is
 * installed as a Robolectric shadow for every test.
 */
package com.ixletix.android.campus.offlinemode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.VideoView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.PageEngine;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.SyncRequest;
import com.ixletix.android.campus.navigation.activity.OfflineModeQueueActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

@Config(shadows = PageEngine.class)
public class OfflineModeJobsTest extends AppTest {

    private OfflineMode offline() {
        return OfflineMode.getInstance(RuntimeEnvironment.getApplication());
    }

    private void openCoursework() {
        openCoursework("amy", "campus7");
    }

    /** Waits, as the user watching the download, until the queue has emptied. */
    private void awaitDownloads() {
        // Polls for up to thirty seconds in one-second waits and stops as soon as the queue is
        // empty.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && offline().getQueueSize() > 0; ) {
            device.waitFor(1000);
        }
        // If the time ran out, this fails on the remaining count instead of the test hanging.
        assertEquals(0, offline().getQueueSize());
    }

    @Test
    public void queuesAModuleDownloadsItAndOpensItWithoutTheNetwork() throws Exception {
        openCoursework();
        device.click("Unit 1: Principles of Pharmacology");
        // The download control on one module's row queues only that module.
        device.click("download_container", "Pharmacokinetics overview");
        awaitDownloads();

        // 5102 is the module just queued, as the view check below confirms.
        OfflineModule module = offline().getContentController().load(201, 1, 5102);
        assertTrue(module.isDownloaded());
        File guide = new File(module.getFilePath(), "unit1-reading-guide.pdf");
        assertTrue(guide.isFile());
        String index = new String(Files.readAllBytes(new File(module.getStartPagePath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(index, index.contains("href=\"file://" + guide.getAbsolutePath() + "\""));

        // The network goes off before opening, so the page can only come from the stored copy.
        device.network(false).click("Pharmacokinetics overview");
        assertEquals(CourseModuleContentActivity.class, device.activity().getClass());
        // Reads the HTML last given to the WebView through loadDataWithBaseURL.
        String shown = shadowOf((WebView) device.find("module_description")).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("<h3>Pharmacokinetics</h3>"));

        // The view made offline waits as one SyncRequest and reaches the LMS when the network is back.
        int views = servers.list("coursework_views").size();
        // The offline view is the only stored request.
        assertEquals(1, SyncRequest.listAll(SyncRequest.class).size());
        // Turning the network back on replays the stored request and deletes it.
        device.back().network(true);
        assertTrue(SyncRequest.listAll(SyncRequest.class).isEmpty());
        assertEquals(views + 1, servers.list("coursework_views").size());
        // The new row is appended at index views, for module 5102 and the logged-in user 7.
        assertEquals(5102, servers.list("coursework_views").get(views).path("moduleid").asInt());
        assertEquals(7, servers.list("coursework_views").get(views).path("userid").asInt());
    }

    @Test
    public void queuesAWholeUnitBrowsesItAmongTheDownloadsAndDeletesIt() throws Exception {
        openCoursework();
        device.click("Unit 1: Principles of Pharmacology");
        // The download-all control on the unit's intro row queues every downloadable module of the
        // unit.
        device.click("download_all_container", "Before you begin, read the unit guide.");
        awaitDownloads();

        OfflineModule lecture = offline().getContentController().load(201, 1, 5103);
        assertTrue(new File(lecture.getStartPagePath()).isFile());
        assertTrue(offline().getContentController().hasModule(201, 1, 5102));
        assertTrue(offline().getContentController().hasModule(201, 1, 5104));

        device.click("DOWNLOADED");
        // The DOWNLOADED tab lists only units with stored modules, so the other unit is absent.
        assertFalse(device.text(), device.text().contains("Unit 2: Drug interactions"));
        device.click("Unit 1: Principles of Pharmacology");
        assertTrue(device.text(), device.text().contains("Guided discussion: Dosage calculations"));
        // Deleting from the unit removes the whole unit's record and its module folders.
        device.click("delete_downloads_container", "Pharmacokinetics overview").click("Delete");
        assertFalse(offline().getContentController().hasUnit(201, 1));
        assertFalse(new File(lecture.getFilePath()).exists());
    }

    @Test
    public void theQueueOpensFromTheHomeBannerAndAnItemIsRemovedThere() {
        openCoursework();
        device.click("Unit 1: Principles of Pharmacology");
        device.click("download_all_container", "Before you begin, read the unit guide.");
        // Leaves at once, while the downloads are still queued, so the home banner still has a
        // queue to open.
        device.back();
        device.click("download_queue_toolbar");
        assertEquals(OfflineModeQueueActivity.class, device.activity().getClass());
        String queue = device.text();
        // The queue lists the modules in their unit order.
        assertTrue(queue, queue.indexOf("Pharmacokinetics overview") < queue.indexOf("Lecture: Drug absorption")
                && queue.indexOf("Lecture: Drug absorption") < queue.indexOf("Guided discussion: Dosage calculations"));
        // Removing the middle item: the others still download and the removed one never does.
        device.click("delete_button", "Lecture: Drug absorption");
        assertFalse(device.text().contains("Lecture: Drug absorption"));
        awaitDownloads();
        assertTrue(offline().getContentController().hasModule(201, 1, 5102));
        assertFalse(offline().getContentController().hasModule(201, 1, 5103));
    }

    @Test
    public void downloadsAModulesKalturaVideoAndPlaysItFromTheDevice() throws Exception {
        openCoursework();
        device.click("Unit 1: Principles of Pharmacology");
        device.click("download_container", "Lecture: Drug absorption");
        awaitDownloads();

        device.network(false).click("Lecture: Drug absorption");
        WebView page = (WebView) device.find("module_description");
        // Takes the link to the first .mp4 on the page shown offline.
        String href = Jsoup.parse(shadowOf(page).getLastLoadDataWithBaseURL().data).select("a[href$=.mp4]").attr("href");
        File video = new File(Uri.parse(href).getPath());
        assertEquals(new File(offline().getContentController().load(201, 1, 5103).getFilePath()), video.getParentFile());
        // The stored bytes equal the third flavor's Base64 data for the entry.
        assertArrayEquals(Base64.getDecoder().decode(servers.find("kaltura_entries", "id", "0_pharm101").path("flavors")
                .get(2).path("data").asText()), Files.readAllBytes(video.toPath()));

        // The user taps the video's play image: the player plays the stored file.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, href);
        // Lets the started player activity come up before it is checked.
        device.settle();
        assertEquals(VideoPlayerActivity.class, device.activity().getClass());
        assertTrue("the stored file plays, the device being offline", ((VideoView) device.find("sc_video_view")).isPlaying());
    }

    /** The user's answers to the dosage discussion as the stand-in keeps them. */
    private JsonNode dosageAnswers() {
        // Scans for the dosage discussion's answers by user 7. It returns null when none has
        // arrived, which the test uses to show that nothing was sent yet.
        for (JsonNode answers : servers.list("guided_discussion_answers")) {
            if (answers.path("id").asText().equals("gd-dosage-601") && answers.path("userid").asInt() == 7) {
                return answers;
            }
        }
        return null;
    }

    @Test
    public void answersGivenOfflineToADownloadedGuidedModuleAreSentWhenItOpensOnline() {
        openCoursework();
        device.click("Unit 1: Principles of Pharmacology");
        device.click("download_container", "Guided discussion: Dosage calculations");
        awaitDownloads();

        device.network(false).click("Guided discussion: Dosage calculations");
        // Continue, then two nexts reach the card with the text field, card index 2 in the saved
        // answers.
        device.click("continue_button").click("next").click("next");
        ((CounterInputLayout) device.find("edit_text")).getEditText().setText("22 kg times 45 mg over two doses gives 495 mg");
        device.settle().click("blt_submit_button");
        // An answer submitted offline does not reach the server yet.
        assertNull(dosageAnswers());

        // Leaves the module, restores the network and opens the module again. Opening it online
        // sends the held answer.
        device.back().back().network(true).click("Guided discussion: Dosage calculations");
        assertEquals("22 kg times 45 mg over two doses gives 495 mg",
                dosageAnswers().path("cards").get(2).path("answers").get(0).path("value").asText());
    }
}
