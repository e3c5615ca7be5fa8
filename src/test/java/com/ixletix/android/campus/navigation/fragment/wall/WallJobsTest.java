/*
 * Covers the wall on the home feed, course sections, groups and profiles: reading and refreshing
 * feeds, posting text, photos and picked media, liking, commenting, deleting, opening attachments
 * and links, and the home cards. Tests change or read the stored `posts` and related server lists,
 * drive the app through `device`, then check the screen and the stored records. `post` finds a
 * stored post by its exact text, and the tests expect null when none matches (587).
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.Gallery;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.navigation.fragment.course.CourseJobsTest;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/** The wall's jobs on the home, course, group and profile walls, against the campus servers stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallJobsTest extends AppTest {

    /**
     * User 7's own post, which the delete test removes.
     */
    private static final String AMYS_POST = "Finished my first clinical rotation week!";
    /**
     * A post on user 9's profile wall.
     */
    private static final String BENS_POST = "Anyone up for a study group before the pharmacology exam?";
    /**
     * The welcome post on the NURS 601 Section 1 wall, which carries the attached syllabus and a
     * comment by user 7.
     */
    private static final String WELCOME = "Welcome to NURS 601! The syllabus is attached; read it before our first live session.";

    /** The stored post with that text. */
    private ObjectNode post(String text) {
        return servers.find("posts", "post_text", text);
    }

    private void openSection(String course, String section) {
        // Opens the course list, taps the course by name, then opens the named section's wall.
        device.click("toolbar_navigation_courses").tap(course).click(section);
    }

    @Test
    public void homeWallShowsTheFeedWithAnnouncementsAndAPullRefreshesIt() {
        logIn("amy", "campus7");
        String home = device.text();
        assertTrue(home, home.contains("The library databases are down for maintenance on Saturday from 8 to 10 am."));
        assertTrue(home, home.contains(BENS_POST));
        assertFalse("not a contact of Tom", home.contains("Office hours move to Thursday this week."));

        // A new post on user 9's profile wall, stamped with the current time in seconds. It is
        // shown only after the pull on the list refreshes the feed.
        servers.list("posts").addObject().put("wall_feed_item_id", 150).put("wall_post_id", 150)
                .put("wall_type", "profile").put("wall_context_id", 9).put("create_user_id", 9)
                .put("post_text", "Flashcards are up on my wall.").put("time", System.currentTimeMillis() / 1000);
        device.pull("recycler_view");
        assertTrue(device.text(), device.text().contains("Flashcards are up on my wall."));
    }

    @Test
    public void aNotificationOpensItsSinglePost() {
        logIn("amy", "campus7");
        // As the notifications list opens the post a notification names.
        RoutingManager.openWallPost(device.activity(), 102, 102, "profile", "notifications");
        String shown = device.settle().text();
        assertTrue(shown, shown.contains(BENS_POST));
        assertFalse(shown, shown.contains(AMYS_POST) || shown.contains("post_header_text"));
    }

    @Test
    public void aTextPostGoesOnTheUsersWall() {
        logIn("amy", "campus7").click("New post").type("text_input", "Heading to the sim lab now").click("toolbar_post");
        assertTrue(device.text(), device.text().contains("Heading to the sim lab now"));
        ObjectNode stored = post("Heading to the sim lab now");
        // A post made from the home screen is stored on user 7's own profile wall.
        assertEquals("profile", stored.path("wall_type").asText());
        assertEquals(7, stored.path("wall_context_id").asInt());
    }

    @Test
    public void aPhotoFromTheGalleryIsUploadedThenPostedWithIt() throws Exception {
        String photo = Gallery.add("DCIM/Camera", "chart.jpg", false);
        // The first `toolbar_post` starts the photo upload. The second, at 485, runs only once the
        // preview `post_image` appears, and that tap publishes the post.
        logIn("amy", "campus7").click("New post").type("text_input", "Today's vitals chart").click("take_photo")
                .click("Choose from the gallery").click("image").type("file_title", "Vitals chart").click("toolbar_post");
        device.await("post_image").click("toolbar_post");

        assertTrue(device.text(), device.text().contains("Vitals chart"));
        JsonNode stored = post("Today's vitals chart");
        assertEquals("wall-attachment-photo", stored.path("post_content_type").asText());
        JsonNode entry = servers.find("kaltura_entries", "id", stored.path("attachment_entry_id").asText());
        // The stored entry data must be exactly the gallery file's bytes in Base64, so the gallery
        // photo is uploaded unchanged.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(photo))), entry.path("data").asText());
        // The title typed in `file_title` is saved on the media record tied to the uploaded entry.
        assertEquals("Vitals chart", servers.find("media", "entry_id", entry.path("id").asText()).path("title").asText());
        // The wall shows the photo itself (64x48), not a video's poster.
        ImageView shown = (ImageView) device.waitFor(200).find("post_data_image", "Vitals chart");
        assertEquals(48, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsPostedWithIt() throws Exception {
        String photo = Gallery.add("DCIM/Camera", "bench.jpg", false);
        // The camera held the device upright, so the 64x48 picture is to be turned to 48x64.
        ExifInterface exif = new ExifInterface(photo);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // A camera app must be present for "Take a photo" to resolve. `answer` returns the picture
        // path as the camera result.
        device.installCamera();
        logIn("amy", "campus7").click("New post").type("text_input", "Our lab bench").click("take_photo")
                .click("Take a photo").answer("DCIM/Camera/bench.jpg").click("toolbar_post");
        device.await("post_image").click("toolbar_post");
        JsonNode entry = servers.find("kaltura_entries", "id", post("Our lab bench").path("attachment_entry_id").asText());
        byte[] posted = Base64.getDecoder().decode(entry.path("data").asText());
        Bitmap picture = BitmapFactory.decodeByteArray(posted, 0, posted.length);
        // The decoded upload is 48×64, the EXIF rotation applied to the original 64×48 picture.
        assertEquals(48, picture.getWidth());
        assertEquals(64, picture.getHeight());
        // The uploaded bytes must equal the `temp_image.jpg` file in the public Pictures folder,
        // the rotated copy that is sent instead of the gallery file.
        assertArrayEquals(Files.readAllBytes(Paths.get(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath(), "temp_image.jpg")), posted);
    }

    @Test
    public void aPostCanAttachMediaPickedFromThePortfolio() {
        logIn("amy", "campus7").click("New post").click("take_photo").click("Choose from my media")
                .click("Assessment practice").type("text_input", "Feedback welcome").click("toolbar_post");
        JsonNode stored = post("Feedback welcome");
        // Picking from the user's media reuses the existing entry `0_wallvid1`, stored as a video
        // attachment, so nothing is uploaded.
        assertEquals("0_wallvid1", stored.path("attachment_entry_id").asText());
        assertEquals("wall-attachment-video", stored.path("post_content_type").asText());
    }

    @Test
    public void aPostOnACourseWallGoesToItsSection() {
        logIn("amy", "campus7");
        openSection("Advanced Health Assessment", "Section 2");
        device.click("New post").type("text_input", "Who has the skills lab checklist?").click("toolbar_post");
        assertTrue(device.text(), device.text().contains("Who has the skills lab checklist?"));
        // A section post is stored on a `course_group` wall whose context id is the section's
        // group id, 302 for Section 2.
        assertEquals(302, post("Who has the skills lab checklist?").path("wall_context_id").asInt());
        assertEquals("course_group", post("Who has the skills lab checklist?").path("wall_type").asText());
    }

    @Test
    public void aPostThatTheCourseRefusesLeavesItsWall() {
        logIn("amy", "campus7");
        openSection("Advanced Health Assessment", "Section 2");
        // amy has left the section by the time she posts.
        for (JsonNode course : servers.list("courses")) {
            for (JsonNode group : course.path("groups")) {
                if (group.path("id").asInt() == 302) {
                    ((ObjectNode) group).putArray("members").add(3);
                }
            }
        }
        device.click("New post").type("text_input", "Who has the skills lab checklist?").click("toolbar_post");
        assertFalse(device.text(), device.text().contains("Who has the skills lab checklist?"));
    }

    @Test
    public void groupAndProfileWallsShowTheirOwnPosts() {
        logIn("amy", "campus7");
        // This builds the same group object the groups list passes when opening a community group
        // user 7 belongs to.
        GroupDTO group = new GroupDTO();
        group.groupid = 401;
        group.grouptype = "community";
        group.name = "Pharmacology study group";
        group.is_member = 1;
        RoutingManager.openGroup(device.activity(), group, "groups");
        String wall = device.settle().text();
        assertTrue(wall, wall.contains("We meet Thursday at 7 pm in the library, room 2B."));
        assertFalse(wall, wall.contains(BENS_POST));

        // Tapping the poster's name on that group post opens their profile, which shows their
        // profile posts and not the group's.
        device.click("poster_fullname", "We meet Thursday at 7 pm in the library, room 2B.");
        assertEquals(ProfileActivity.class, device.activity().getClass());
        wall = device.text();
        assertTrue(wall, wall.contains(BENS_POST));
        assertFalse(wall, wall.contains("We meet Thursday at 7 pm in the library, room 2B."));
    }

    @Test
    public void likingAPostAndTakingItBack() {
        logIn("amy", "campus7").click("wall_post_recomend", BENS_POST);
        assertTrue(device.text(), device.text().contains("\"Recommended\""));
        // After the first tap the post's likes hold only user 7; the second tap at 579 empties
        // them again.
        assertEquals("[7]", post(BENS_POST).path("likes").toString());

        device.click("wall_post_recomend", BENS_POST);
        assertEquals("[]", post(BENS_POST).path("likes").toString());
    }

    @Test
    public void deletingAnOwnPostAfterConfirming() {
        logIn("amy", "campus7").click("wall_post_remove_button", AMYS_POST).click("Delete");
        assertFalse(device.text(), device.text().contains(AMYS_POST));
        assertNull(post(AMYS_POST));
    }

    @Test
    public void aPostExpandsToItsCommentsAndLikesAndListsWhoLikedIt() {
        logIn("amy", "campus7").click("wall_post_recomendations", AMYS_POST);
        String expanded = device.text();
        assertTrue(expanded, expanded.contains("Congrats! How was the night shift?"));
        assertTrue(expanded, expanded.contains("Ben Ortiz likes this"));

        device.click("interaction_history", AMYS_POST);
        assertEquals(WallLikesListActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("\"Ben Ortiz\""));
    }

    @Test
    public void theCommentThreadTakesANewComment() {
        logIn("amy", "campus7").click("wall_post_comment", AMYS_POST);
        assertEquals(WallCommentsActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("Congrats! How was the night shift?"));

        device.type("add_comment_post_data", "Long, but I learned a lot").click("wall_post_comment");
        assertTrue(device.text(), device.text().contains("Long, but I learned a lot"));
        // The new comment is stored at index 1, after the post's existing comment.
        assertEquals("Long, but I learned a lot", post(AMYS_POST).path("comments").get(1).path("comment_text").asText());
    }

    @Test
    public void likingACommentAndTakingItBack() {
        logIn("amy", "campus7").click("wall_post_comment", AMYS_POST).click("comment_recommend", "Congrats! How was the night shift?");
        JsonNode comment = post(AMYS_POST).path("comments").get(0);
        // The fixture comment starts liked by user 7, so the first tap removes the like and the
        // button reads "Recommend".
        assertEquals("[]", comment.path("likes").toString());
        assertTrue(device.text(), device.text().contains("#comment_recommend \"Recommend\""));

        device.click("comment_recommend", "Congrats! How was the night shift?");
        // The node read at 616 is checked again, so this expects the server to update that comment
        // in place.
        assertEquals("[7]", comment.path("likes").toString());
    }

    @Test
    public void deletingAnOwnCommentAfterConfirming() {
        logIn("amy", "campus7");
        openSection("Pharmacology for Nurse Practitioners", "Section 1");
        device.click("wall_post_comment", WELCOME).click("wall_comment_remove_button", "Thank you! Is the first quiz open book?")
                .click("Yes");
        assertFalse(device.text(), device.text().contains("Thank you! Is the first quiz open book?"));
        // Confirming with "Yes" leaves the welcome post with one comment.
        assertEquals(1, post(WELCOME).path("comments").size());
    }

    @Test
    public void aFileAttachmentIsDownloaded() throws Exception {
        logIn("amy", "campus7");
        openSection("Pharmacology for Nurse Practitioners", "Section 1");
        // The download completes and opens, through the app's FileProvider, in the PDF viewer installed.
        device.installViewer("application/pdf").tap("nurs601-syllabus.pdf");
        DownloadManager.Request request = CourseJobsTest.lastDownload();
        // The download request points at the section's `pluginfile.php` path for the file, on the
        // local server's base URL.
        assertEquals(servers.base + "/pluginfile.php/301/wall/nurs601-syllabus.pdf", shadowOf(request).getUri().toString());
        // The fetched body must start with the PDF header.
        assertTrue(CourseJobsTest.fetch(request).startsWith("%PDF-1.4"));
        // The file is handed to the viewer as a content URI from the app's provider, under the
        // Download folder, not as a file path.
        assertEquals("content://com.ixletix.android.campus.provider/external_files/Download/nurs601-syllabus.pdf",
                device.external.get(0).getDataString());
    }

    @Test
    public void aPhotoAttachmentOpensZoomableAndAVideoPlays() {
        logIn("amy", "campus7");
        openSection("Advanced Health Assessment", "Section 2");
        device.click("post_data_image", "The chart we used for heart sounds.");
        assertEquals(WallPostAttachmentDetailsActivity.class, device.activity().getClass());
        // A photo attachment opens the details screen with a zoomable image view.
        assertNotNull(device.find("touch_image_view"));

        device.back().click("post_data_image", "My head-to-toe assessment practice run.");
        assertEquals(VideoPlayerActivity.class, device.activity().getClass());
        // A video attachment opens the player, which must already be playing.
        assertTrue(((VideoView) device.find("sc_video_view")).isPlaying());

        // A stream that answers with an error cannot be opened: the player says so and closes.
        for (JsonNode flavor : servers.find("kaltura_entries", "id", "0_wallvid1").path("flavors")) {
            ((ObjectNode) flavor).remove("data");
        }
        device.back().click("post_data_image", "My head-to-toe assessment practice run.");
        assertEquals(device.activity().getString(R.string.alert_something_wrong), ShadowToast.getTextOfLatestToast());
        // The player shows the generic error toast and the app is no longer on the player screen.
        assertTrue(device.activity().getClass() != VideoPlayerActivity.class);
    }

    @Test
    public void linksInAPostOpenTheirScreenInTheAppOrTheBrowser() {
        logIn("amy", "campus7");
        openSection("Pharmacology for Nurse Practitioners", "Section 1");
        device.clickLink(servers.base + "/my/index.php?id=9");
        assertEquals(ProfileActivity.class, device.activity().getClass());
        // An in-app profile link with `id=9` opens that user's profile.
        assertTrue(device.text(), device.text().contains("#name \"Ben Ortiz\""));

        device.back().clickLink(servers.base + "/mod/page/view.php?id=5102");
        // A module link on the same server opens the module screen.
        assertEquals(CourseModuleContentActivity.class, device.activity().getClass());

        device.back().clickLink("https://www.example.org/dosing-tables");
        // A link to another host goes out as an external intent, the first one in this test.
        assertEquals("https://www.example.org/dosing-tables", device.external.get(0).getDataString());

        device.clickLink("NURS 601 Section 1");
        // A section name linked in the post opens that course's page.
        assertTrue(device.text(), device.text().contains("#course_shortname \"NURS 601\""));
    }

    @Test
    public void homeWallCardsOpenThePlacementPortalAndTheContainerApp() {
        // These edits go into the stored remote config for the Android app before login, so the
        // home wall shows the card built from them.
        ObjectNode config = (ObjectNode) servers.state.at("/bucket/campus-config").get("lms/mobile/campus-android.json")
                .at("/campus/android");
        config.put("android_container_dynamic_link", "https://campus.example/get-the-app");
        // The announcement is stored as a JSON string inside the config. Its `button` value is the
        // label tapped at 693, which sends the configured link out as an external intent.
        config.put("container_app_announcement_text", "{\"title\":\"Campus has a new app\",\"text\":\"Move over in a minute.\","
                + "\"button\":\"Get the app\"}");
        logIn("amy", "campus7").click("Get the app");
        assertEquals("https://campus.example/get-the-app", device.external.get(0).getDataString());

        device.click("placement_view");
        // The placement card on the home wall opens the placement portal.
        assertEquals(PlacementPortalActivity.class, device.activity().getClass());
    }
}
