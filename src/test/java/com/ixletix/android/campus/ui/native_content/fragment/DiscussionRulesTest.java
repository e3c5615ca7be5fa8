package com.ixletix.android.campus.ui.native_content.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules of a card's discussion: who may delete a comment, and how recommendations count. */
public class DiscussionRulesTest extends AppTest {

    private void openUnit4(String module) {
        openCoursework("amy", "campus7");
        device.click("Unit 4: Peer discussion").click(module);
    }

    private String count(String near) {
        return ((TextView) device.find("recommend", near)).getText().toString();
    }

    /** Amy recommends a comment that one other user recommended, then withdraws: in the app and the stand-in. */
    private void recommendAndWithdraw(String near, JsonNode comment) {
        assertEquals("1", count(near));
        device.click("image_recommend", near);
        assertEquals("2", count(near));
        assertEquals(2, comment.path("recommendations").size());
        device.click("image_recommend", near);
        assertEquals("1", count(near));
    }

    @Test
    public void aGuidedDiscussionDeletesOnlyOwnCommentsAndCountsEveryRecommendation() {
        openUnit4("Guided discussion: Warfarin counselling");
        device.click("continue_button").click("back").click("back");
        String teachers = "Good point: name the signs of bleeding too.";
        JsonNode comment = servers.find("discussion_comments", "parent_id", "cb-a2").path("comments").get(0);

        // The answer itself offers no delete, not even the user's own.
        assertNull(device.find("delete_layout", "Keep your vitamin K intake steady and come to every INR check"));
        // Asked to delete the teacher's comment all the same, the app gets a refusal and keeps it.
        for (Fragment card : ((FragmentActivity) device.activity()).getSupportFragmentManager().getFragments()) {
            if (card instanceof NativeContentBaseFragment && ((NativeContentBaseFragment) card).getCardPosition() == 1) {
                ((NativeContentBaseFragment) card).onRemoveComment("cb-a2", "c1", 2);
            }
        }
        device.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_something_wrong),
                ShadowToast.getTextOfLatestToast());
        assertFalse(comment.path("deleted").asBoolean());
        assertTrue(device.text(), device.text().contains(teachers));

        // A comment that Ben recommended: Amy's recommendation adds one, its withdrawal takes only hers away.
        recommendAndWithdraw(teachers, comment);
        assertEquals("9", comment.path("recommendations").get(0).path("user_id").asText());
    }

    @Test
    public void aSegmentDiscussionOffersNoDeleteAndCountsEveryRecommendation() {
        openUnit4("Segment: Anticoagulant safety");
        device.click("Open response");
        String own = "I also ask them to keep a logbook.";
        String teachers = "Weekly visits suit new starters.";
        assertTrue(device.text(), device.text().contains(own));
        // A segment's comments are never deleted from the app, not even the user's own.
        assertNull(device.find("delete_layout", own));

        JsonNode comment = servers.find("segment_comments", "uuid", "sub-ben-8201").path("comments").get(0);
        recommendAndWithdraw(teachers, comment);
        assertEquals(1, comment.path("recommendations").size());
    }
}
