/*
 * Checks four wall rules by seeding server-side posts, driving the app through device after logIn,
 * and reading the screen or the servers' hit counts. addPost appends a profile-wall post row whose
 * feed item and post ids are both the given id. feedRequests counts wall-feed calls, so the paging
 * test can tell how many pages were fetched. The upload test swaps the session's upload key in
 * server state to make one upload fail, then restores it.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.Gallery;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The rules the wall's jobs rest on: paging, who may remove a post, each user's likes, the upload queue. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallRulesTest extends AppTest {

    private static final String BENS_POST = "Anyone up for a study group before the pharmacology exam?";

    /**
     * The post lands on the profile wall of user wall, written by user author. A larger time makes
     * a newer post, which is how the paging test orders its posts.
     */
    private ObjectNode addPost(int id, int author, int wall, String text, long time) {
        return servers.list("posts").addObject().put("wall_feed_item_id", id).put("wall_post_id", id)
                .put("wall_type", "profile").put("wall_context_id", wall).put("create_user_id", author)
                .put("post_text", text).put("time", time);
    }

    private int feedRequests() {
        // getOrDefault gives 0 when the feed was never requested, instead of a null that would
        // fail on unboxing.
        return servers.hits.getOrDefault("twotor_social_get_wall_feeds", 0);
    }

    @Test
    public void aWallLoadsTwentyPostsAPageAndStopsAfterAShortPage() {
        // Gives the wall 25 posts, with later times for higher numbers. Newest first, flashcards
        // 25 to 6 fill the first page of twenty. Flashcards 5 to 1 and the older post then come on
        // a second, shorter page.
        for (int i = 1; i <= 25; i++) {
            addPost(600 + i, 9, 9, "Pharmacology flashcard " + i, 1797000000L + i);
        }
        logIn("amy", "campus7").click("poster_fullname", BENS_POST);
        // Taken after the first page has loaded, so any later increase is a further page.
        int firstPage = feedRequests();
        assertTrue(device.text(), device.text().contains("Pharmacology flashcard 25"));

        assertNotNull(device.scrollTo("Pharmacology flashcard 1"));
        assertNotNull(device.scrollTo(BENS_POST));
        // Exactly one more request: the short second page ends the paging, so scrolling past it
        // asks for no third page.
        assertEquals("the second page only", firstPage + 1, feedRequests());
    }

    @Test
    public void onlyTheAuthorOrTheProfileWallsOwnerMayRemoveAPost() {
        // A post by user 9 on user 7's profile wall, which is the logged-in account's own wall, as
        // the view-sync test's userid shows.
        addPost(160, 9, 7, "Great job on the rotation, Amy!", 1797500000L);
        logIn("amy", "campus7");
        assertNull("on the home wall only authors", device.find("wall_post_remove_button", "Great job on the rotation, Amy!"));
        assertNotNull(device.find("wall_post_remove_button", "Finished my first clinical rotation week!"));

        device.click("Profile");
        assertNotNull("own profile wall", device.find("wall_post_remove_button", "Great job on the rotation, Amy!"));
        // Back on the home wall, then to the other poster's wall, where the logged-in user neither
        // wrote the post nor owns the wall.
        device.back().click("poster_fullname", BENS_POST);
        assertNull(device.find("wall_post_remove_button", BENS_POST));
    }

    @Test
    public void eachUserSeesTheLikeCountAndOnlyTheirOwnLike() throws Exception {
        logIn("amy", "campus7").click("wall_post_recomend", BENS_POST);
        assertEquals("1 Likes · 0 Comments",
                ((TextView) device.find("wall_post_recomendations", BENS_POST)).getText().toString());

        // Logging out and restarting the app means the second user's screen can only show what the
        // server holds.
        device.click("Log out").click("Ok");
        restartApp();
        logIn("ben", "campus9");
        assertEquals("1 Likes · 0 Comments",
                ((TextView) device.find("wall_post_recomendations", BENS_POST)).getText().toString());
        // The like count is shared, but the button label is per user: this user has not liked the
        // post.
        assertEquals("Recommend", ((TextView) device.find("wall_post_recomend", BENS_POST)).getText().toString());
        // This user's own like on another post still reads as liked.
        assertEquals("Recommended", ((TextView) device.find("wall_post_recomend",
                "Finished my first clinical rotation week!")).getText().toString());
    }

    @Test
    public void aFailedUploadLeavesTheQueueForTheNextOne() throws Exception {
        Gallery.add("DCIM/Camera", "rash.jpg", false);
        logIn("amy", "campus7").click("New post");
        // Keeps the valid key so it can be put back after the forced failure.
        String key = servers.state.with("session").path("media_upload_key").asText();
        servers.state.with("session").put("media_upload_key", "expired");
        device.click("take_photo").click("Choose from the gallery").click("image").type("file_title", "Rash").click("toolbar_post");
        device.await("The upload failed. Please try again.").click("OK");
        // No attachment titled Rash is left on screen after the failure.
        assertFalse(device.text(), device.text().contains("\"Rash\""));

        servers.state.with("session").put("media_upload_key", key);
        device.click("take_photo").click("Choose from the gallery").click("image").type("file_title", "Rash").click("toolbar_post");
        device.await("post_image").type("text_input", "Day 3").click("toolbar_post");
        // The new post's attachment_entry_id leads to the media row titled Rash, so the retried
        // upload went through after the failed one.
        assertEquals("Rash", servers.find("media", "entry_id",
                servers.find("posts", "post_text", "Day 3").path("attachment_entry_id").asText()).path("title").asText());
    }
}
