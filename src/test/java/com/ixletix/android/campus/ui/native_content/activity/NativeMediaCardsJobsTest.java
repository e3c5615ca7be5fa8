/*
 * Tests the video cards of a guided module and a content segment. Playback drives completion: a
 * card completes once the position reaches 90 % of the clip, which is 54 s of a one-minute clip.
 * The oyster card has Video, Slides and Chapters tabs; its slide follows the position while
 * playing and the picked chapter while paused. Video responses are uploaded from the gallery or
 * picked from the portfolio; recorded responses are uploaded through the camera to a segment's
 * file answer. Upload steps poll until the answer arrives, because the upload runs on other
 * threads.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.Gallery;
import com.ixletix.android.campus.view.video.TextureVideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/** The video cards of a guided module and a content segment: watching, and answering on video. */
public class NativeMediaCardsJobsTest extends AppTest {

    /** Logs in and continues a module of unit 3 into its cards. */
    private void openCards(String user, String password, String module) {
        openCoursework(user, password);
        device.click("Unit 3: Practice activities").click(module);
        device.click("continue_button");
        assertEquals(NativeContentActivity.class, device.activity().getClass());
    }

    /** The answers of a card of the user's video module as the stand-in keeps them. */
    private JsonNode card(int userId, int position) {
        for (JsonNode answers : servers.list("guided_discussion_answers")) {
            // Reads answers of module gd-media-601 only; returns null when the user has no record.
            if (answers.path("id").asText().equals("gd-media-601") && answers.path("userid").asInt() == userId) {
                return answers.path("cards").get(position);
            }
        }
        return null;
    }

    /** The player of the card on screen. */
    private TextureVideoView video() {
        return (TextureVideoView) device.find("video");
    }

    /** The slide that the card's Slides tab shows. */
    private String slide() {
        // The slide's WebView is the first child of web_layout, and its shadow gives the HTML that
        // was last loaded into it.
        WebView slide = (WebView) ((ViewGroup) device.find("web_layout")).getChildAt(0);
        return shadowOf(slide).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aVideoCardCompletesAtNinetyPercentOfPlayback() {
        openCards("ben", "campus9", "Guided practice: Counselling on video");
        // The card's video plays as it shows, a one-minute clip on the device.
        device.click("next");

        // The wait is measured from the current position, so playback reaches 52 s, still below
        // the 54 s that 90 % of 60 s needs.
        device.waitFor(52000 - video().getCurrentPosition());
        assertFalse("88 % is not yet watched", card(9, 1).path("completed").asBoolean());
        assertTrue(device.findOrNull("next_disable") != null);
        // Two more seconds reach 54 s, exactly 90 %.
        device.waitFor(2000);
        assertTrue("90 % is", card(9, 1).path("completed").asBoolean());
        // A watched video is stored with the value true.
        assertTrue(card(9, 1).path("answers").get(0).path("value").asBoolean());
        assertTrue(device.findOrNull("next_disable") == null);
        device.click("next");
        assertEquals("2 of 3", ((TextView) device.find("top_page_num")).getText().toString());
    }

    @Test
    public void anOysterVideoHasChaptersAndSlides() {
        // Tom has watched the first video: he resumes on the oyster card, and it plays.
        openCards("tom", "campus3", "Guided practice: Counselling on video");
        // User 3 resumes on the second card.
        assertEquals("2 of 3", ((TextView) device.find("top_page_num")).getText().toString());

        // Playing, the player's position sets the slide: at 25 s the one from 20 s.
        device.waitFor(25000 - video().getCurrentPosition()).click("Slides");
        assertTrue(slide(), slide().contains("Teach-back"));

        // Paused, so only the chapter picked sets the slide.
        device.click("Video").tap("video").click("play_pause").click("Chapters");
        String chapters = device.text();
        assertTrue(chapters, chapters.contains("\"Opening the talk\"") && chapters.contains("\"Side effects\""));
        // Only slides that have titles become chapters, so the list has two items.
        assertEquals("slides with titles only", 2, ((RecyclerView) device.find("chapters_list")).getAdapter().getItemCount());
        // Picking a chapter switches back to the Video tab at that chapter.
        device.click("Side effects");
        assertTrue("the chapter plays on the video tab", device.findOrNull("video") != null);
        device.click("Slides");
        assertTrue(slide(), slide().contains("Name the common ones"));

        // At 40 s of 60 the card is at 66 %, not complete; 14.5 s of play reaches 54.5 s, past the
        // 54 s mark.
        assertFalse("40 s of 60", card(3, 2).path("completed").asBoolean());
        device.click("Video").click("play_pause").waitFor(14500);
        assertTrue(card(3, 2).path("completed").asBoolean());
        assertTrue(card(3, 2).path("answers").get(0).path("value").asBoolean());
    }

    /** Lets the app's upload work on other threads finish, as a user waits, until the card has an answer. */
    private JsonNode answered(int userId, int position) {
        // Polls for up to 20 s of real time, settling on each pass, until the value is text.
        // path(0) gives a missing node instead of null while there are no answers yet.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !card(userId, position).path("answers").path(0).path("value").isTextual(); ) {
            device.settle();
        }
        return card(userId, position).path("answers").path(0).path("value");
    }

    @Test
    public void aVideoResponseIsUploadedFromTheGalleryOrPickedFromThePortfolio() throws Exception {
        // Gallery.add registers the clip under DCIM/Camera and returns its path; the content is
        // then written to it.
        String video = Gallery.add("DCIM/Camera", "counselling.mp4", true);
        Files.write(Paths.get(video), "a counselling video".getBytes(StandardCharsets.UTF_8));
        // Amy has watched both videos: she resumes on the video response card.
        openCards("amy", "campus7", "Guided practice: Counselling on video");
        assertTrue(device.text(), device.text().contains("Record how you would counsel the patient."));

        // The upload button opens a picker, which is answered with the gallery path.
        device.click("upload_video").answer("DCIM/Camera/counselling.mp4");
        // Its preview plays.
        device.click("play_pause").waitFor(3000);
        // The preview must have played at least 3 s.
        assertTrue(video().getCurrentPosition() >= 3000);
        device.click("blt_submit_button");
        // The answer is a video reference; stripping its prefix gives the entry id.
        String entry = answered(7, 3).asText().replace("kaltura://100/", "");
        assertTrue(card(7, 3).path("completed").asBoolean());
        // The entry's first flavor holds the uploaded bytes, base64-encoded.
        assertEquals("a counselling video", new String(Base64.getDecoder().decode(servers.find("kaltura_entries", "id", entry)
                .path("flavors").get(0).path("data").asText()), StandardCharsets.UTF_8));
        // A media record links the new entry to user 7.
        assertEquals("the upload is in her portfolio", 7, servers.find("media", "entry_id", entry).path("user_id").asInt());

        device.click("image_close");
        // Closing the preview clears the answer, leaving a null value on the server.
        assertTrue(card(7, 3).path("answers").get(0).path("value").isNull());
        device.click("select_from_portfolio").click("Simulation debrief").click("blt_submit_button");
        // A portfolio pick stores that item's existing reference, with no upload.
        assertEquals("kaltura://100/0_pf7", card(7, 3).path("answers").get(0).path("value").asText());
    }

    @Test
    public void aRecordedVideoResponseOfASegmentGoesToTheSignedUpload() throws Exception {
        // The clip is placed in the app's external files directory before the camera returns it.
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "response.mp4");
        Files.write(video.toPath(), "a recorded response".getBytes(StandardCharsets.UTF_8));
        // The camera must be installed so that the capture intent resolves.
        device.installCamera();
        openCards("amy", "campus7", "Segment: Counselling response");
        assertTrue(device.text(), device.text().contains("Record how you would explain the new dose."));

        device.click("record_video");
        // Recording starts a video capture intent, which the device records.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, device.external.get(device.external.size() - 1).getAction());
        device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video))).click("submit_button");
        JsonNode submission = servers.find("segment_submissions", "element_id", "8601");
        // Polls the same submission node for up to 20 s until the upload adds its value.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !submission.has("value"); ) {
            device.settle();
        }
        JsonNode file = servers.find("files", "uuid", submission.path("value").asText().replace("files://", ""));
        assertEquals("a recorded response", new String(Base64.getDecoder().decode(file.path("data").asText()), StandardCharsets.UTF_8));
        assertTrue(file.path("uploaded").asBoolean());
        assertEquals(1, submission.path("completed").asInt());
    }
}
