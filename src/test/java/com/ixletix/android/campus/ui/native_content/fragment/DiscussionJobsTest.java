/*
 * Each test logs in, walks through the coursework screens by clicking text and view ids on the
 * device, acts on a discussion, then checks both the screen text and the records the campus
 * servers keep, read through servers.list and servers.find. openDiscussion builds on openModule,
 * so both start from the module's video card. kept finds an answer's record by its parent_id. The
 * answer ids used (cb-a2 for the answer that holds the teacher's comment, ca-a5 for Amy's own) and
 * user id 7 for Amy must match the servers' seed data.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.Gallery;
import com.ixletix.android.campus.navigation.fragment.course.CourseJobsTest;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivity;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/** The discussion of a card of a submitted guided module: the answers of all users and their comments. */
public class DiscussionJobsTest extends AppTest {

    /** Logs in and opens the discussion card of the submitted guided module of unit 4. */
    private void openDiscussion(String user, String password) {
        // The module opens on its video card; the discussion card sits two cards earlier, so two
        // presses of back reach it, and a change in the card order breaks every discussion test.
        openModule(user, password);
        device.click("back").click("back");
    }

    /** Logs in and opens the submitted guided module of unit 4 on its first incomplete card, the video card. */
    private void openModule(String user, String password) {
        openCoursework(user, password);
        device.click("Unit 4: Peer discussion").click("Guided discussion: Warfarin counselling");
        // continue_button resumes the submitted module on its first incomplete card, rather than
        // on its first card.
        device.click("continue_button");
        // This fails early if the clicks led anywhere else, so later steps never run against the
        // wrong screen.
        assertEquals(NativeContentActivity.class, device.activity().getClass());
    }

    /** The comments and recommendations that the stand-in keeps for an answer. */
    private JsonNode kept(String answerId) {
        // This scans the records in order and returns the first one whose parent_id equals the
        // answer id.
        for (JsonNode item : servers.list("discussion_comments")) {
            if (item.path("parent_id").asText().equals(answerId)) {
                return item;
            }
        }
        // Returned when no record matches; callers chain .path on the result at once, so an
        // unknown id ends in a NullPointerException rather than a failed assertion.
        return null;
    }

    @Test
    public void readsTheDiscussionOfACard() {
        openDiscussion("amy", "campus7");
        // The screen text is also passed as each assertion's message, so a failure prints what the
        // screen showed.
        String text = device.text();
        assertTrue(text, text.contains("Report any unusual bleeding or bruising at once"));
        assertTrue(text, text.contains("Bring a list of all your medicines to each visit"));
        assertTrue(text, text.contains("Good point: name the signs of bleeding too."));
        assertTrue(text, text.contains("I also mention nosebleeds."));
    }

    @Test
    public void downloadsTheFileOfAnAnswer() throws Exception {
        // Ben opens the card so that the file attached to Amy's answer belongs to another user.
        openDiscussion("ben", "campus9");
        device.click("next").click("Tap to download the attached file");
        DownloadManager.Request request = CourseJobsTest.lastDownload();
        // The download must go to the file API under the leaflet's name, and fetching that request
        // must return bytes with a PDF header.
        assertEquals(servers.base + "/api/files/leaflet-amy-601", shadowOf(request).getUri().toString());
        assertTrue(CourseJobsTest.fetch(request).startsWith("%PDF-1.4"));
    }

    @Test
    public void postsAndDeletesAnOwnComment() {
        openDiscussion("amy", "campus7");
        // With a second argument, the click goes to the comment_layout of the row showing that
        // answer text.
        device.click("comment_layout", "Report any unusual bleeding or bruising at once");
        assertEquals(NativeContentPostCommentActivity.class, device.activity().getClass());
        device.type("editText", "Ask about aspirin too");
        device.click("toolbar_post");
        assertEquals(NativeContentActivity.class, device.activity().getClass());
        JsonNode posted = kept("cb-a2").path("comments").get(2);
        assertEquals("Ask about aspirin too", posted.path("body").asText());
        assertEquals("7", posted.path("user_id").asText());
        assertTrue(device.text(), device.text().contains("Ask about aspirin too"));

        // find returns null when no such view exists next to that text.
        assertNull("no delete on the teacher's comment",
                device.find("delete_layout", "Good point: name the signs of bleeding too."));
        device.click("delete_layout", "Ask about aspirin too").click("Delete");
        // This reads the node fetched before the delete, so it passes only if the servers mark
        // that same comment deleted rather than drop it.
        assertTrue(posted.path("deleted").asBoolean());
        assertFalse(device.text(), device.text().contains("Ask about aspirin too"));
    }

    @Test
    public void postsAVideoCommentThroughTheMediaUpload() throws Exception {
        String video = Gallery.add("DCIM/Camera", "bruises.mp4", true);
        // Known file contents let the uploaded bytes be compared exactly, as Base64, below.
        Files.write(Paths.get(video), "bruise check".getBytes());
        // openModule, not openDiscussion, is used here: the video upload starts from the video
        // card.
        openModule("amy", "campus7");
        // In the submitted module a video picked on the video card goes up and becomes a comment on the own answer.
        device.click("upload_video").answer("DCIM/Camera/bruises.mp4");
        // await blocks until a Delete action shows, meaning the uploaded comment has been posted
        // and listed.
        device.click("blt_submit_button").await("Delete");
        JsonNode attachment = kept("ca-a5").path("comments").get(0).path("attachments").get(0);
        // The first upload's entry_id links the comment's attachment to the video entry the
        // servers stored.
        JsonNode entry = servers.find("kaltura_entries", "id", servers.list("uploads").get(0).path("entry_id").asText());
        assertEquals("kaltura://100/" + entry.path("id").asText(), attachment.path("data").asText());
        assertEquals("video", attachment.path("content_type").asText());
        assertEquals(Base64.getEncoder().encodeToString("bruise check".getBytes()), entry.path("flavors").get(0).path("data").asText());
        // Amy's comment, the one she may delete, plays the video.
        assertNotNull(device.text(), device.find("video_view", "Delete"));
    }

    /**
     * Recommending toggles: the first tap adds Amy's recommendation to the one already there (1 to
     * 2), and a second tap removes only hers.
     */
    @Test
    public void recommendsAndSeesWhoRecommended() {
        openDiscussion("amy", "campus7");
        String answer = "Report any unusual bleeding or bruising at once";
        assertEquals("1", ((TextView) device.find("recommend", answer)).getText().toString());
        device.click("image_recommend", answer);
        assertEquals(2, kept("cb-a2").path("recommendations").size());
        assertEquals("2", ((TextView) device.find("recommend", answer)).getText().toString());

        // A tap on the count itself, rather than on the icon, opens the list of who recommended.
        device.click("recommend", answer);
        assertEquals(WallLikesListActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("Tom Reed") && device.text().contains("Amy Lee"));
        device.back();

        device.click("image_recommend", answer);
        assertEquals(1, kept("cb-a2").path("recommendations").size());
        assertEquals("1", ((TextView) device.find("recommend", answer)).getText().toString());

        // A comment's recommendation.
        device.click("image_recommend", "I also mention nosebleeds.");
        assertEquals(1, kept("cb-a2").path("comments").get(1).path("recommendations").size());
    }

    @Test
    public void readsCommentsOnAndRecommendsASegmentAnswer() {
        openCoursework("amy", "campus7");
        device.click("Unit 4: Peer discussion").click("Segment: Anticoagulant safety");
        // Opened straight on its first card, the discussion shows without paging.
        device.click("Open response");
        String text = device.text();
        assertTrue(text, text.contains("We book a weekly clinic visit first") && text.contains("Ben Ortiz"));
        assertTrue(text, text.contains("Weekly visits suit new starters.") && text.contains("Tom Reed"));

        device.click("comment_layout", "We book a weekly clinic visit first");
        device.type("editText", "Do they bring a diary?").click("toolbar_post");
        assertTrue(device.text(), device.text().contains("Do they bring a diary?"));
        // Segment answers are keyed by uuid rather than parent_id, and their comment text is in
        // html rather than body; index 0 holds the teacher's comment, so the new one is at index
        // 1.
        JsonNode item = servers.find("segment_comments", "uuid", "sub-ben-8201");
        assertEquals("Do they bring a diary?", item.path("comments").get(1).path("html").asText());

        device.click("image_recommend", "We book a weekly clinic visit first");
        // This segment answer starts with no recommendations, so the toggle goes 0 to 1 and back
        // to 0.
        assertEquals(1, item.path("recommendations").size());
        assertEquals("1", ((TextView) device.find("recommend", "We book a weekly clinic visit first")).getText().toString());
        device.click("image_recommend", "We book a weekly clinic visit first");
        assertEquals(0, item.path("recommendations").size());
    }
}
