/*
 * Runs end-to-end tests of a guided module's cards through AppTest's device driver and test
 * servers. Each test logs in, opens a module of unit 3, continues into NativeContentActivity, and
 * after each action checks both the screen and what the server stored. Guided module answers are
 * kept in guided_discussion_answers, one record per module id and userid, with a cards array
 * indexed by card position; segment answers are kept in segment_submissions. The tests rely on
 * preset server data: user 7 starts at the intro, user 3 resumes at the form, and user 9 resumes
 * at the submit card.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ixletix.android.campus.view.native_content.CounterInputLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;

import org.junit.Test;

/** The cards of a guided module, as a student pages through and answers them. */
public class NativeContentJobsTest extends AppTest {

    /** Logs in and continues the guided module of unit 3 into its cards. */
    private void openCards(String user, String password) {
        // continue_button resumes the module at its saved card, so where the cards open depends on
        // what the user has already answered.
        openCoursework(user, password);
        device.click("Unit 3: Practice activities").click("Guided practice: Prescribing");
        device.click("continue_button");
        // The class is compared exactly, so a subclass of the activity would fail.
        assertEquals(NativeContentActivity.class, device.activity().getClass());
    }

    /** The answers of the user's guided module as the stand-in keeps them. */
    private JsonNode stored(int userId) {
        // Only the record for module gd-practice-601 and this user matches. Null is returned when
        // there is none, so callers that chain path() fail with a NullPointerException rather than
        // an assertion.
        for (JsonNode answers : servers.list("guided_discussion_answers")) {
            if (answers.path("id").asText().equals("gd-practice-601") && answers.path("userid").asInt() == userId) {
                return answers;
            }
        }
        return null;
    }

    private boolean shown(String id) {
        // findOrNull lets a test assert that a view is absent without the lookup failing.
        return device.findOrNull(id) != null;
    }

    private JsonNode card(int userId, int position) {
        // The position indexes the cards array: index 0 is the unnumbered intro, and page "n of
        // 10" is index n.
        return stored(userId).path("cards").get(position);
    }

    private EditText input() {
        // Text goes into the EditText wrapped by the layout, which is what the word counter reads.
        return ((CounterInputLayout) device.find("edit_text")).getEditText();
    }

    @Test
    public void pagesThroughTheCardsWithProgressAndSyncsViewedAndCompleted() {
        openCards("amy", "campus7");
        assertTrue(device.text(), device.text().contains("Prescribing practice"));
        assertFalse("the intro card has no page number", shown("top_page_num"));
        assertFalse(shown("back"));
        // Showing the intro is enough to mark it completed on the server.
        assertTrue("the intro is read once seen", stored(7).path("cards").get(0).path("completed").asBoolean());

        device.click("next");
        assertEquals("1 of 10", ((TextView) device.find("top_page_num")).getText().toString());
        JsonNode html = stored(7).path("cards").get(1);
        // A content card is marked both viewed and completed as soon as it is shown.
        assertTrue(html.path("viewed").asBoolean() && html.path("completed").asBoolean());

        device.click("next");
        assertEquals("2 of 10", ((TextView) device.find("top_page_num")).getText().toString());
        // A question card shows next_disable in place of next until it is answered, and it is
        // stored as viewed but not completed.
        assertTrue("next waits for the answer", shown("next_disable"));
        assertTrue(stored(7).path("cards").get(2).path("viewed").asBoolean());
        assertFalse(stored(7).path("cards").get(2).path("completed").asBoolean());

        device.click("back");
        assertEquals("1 of 10", ((TextView) device.find("top_page_num")).getText().toString());
        assertFalse(shown("next_disable"));
        // User 9's record is untouched by user 7's paging.
        assertEquals("ben's answers are his own", false, stored(9).path("cards").get(11).path("viewed").asBoolean());
    }

    @Test
    public void answersTheQuestionCardsAndSendsEachAnswer() {
        openCards("amy", "campus7");
        // Two presses on next reach card index 2, the choice card.
        device.click("next").click("next");

        // Choice, two attempts: a wrong pick leaves the card open, the last wrong pick completes it.
        device.click("Ceftriaxone");
        // The stored value is the option's id "a", not its label; the first pick counts as attempt
        // 1.
        assertEquals("a", card(7, 2).path("answers").get(0).path("value").asText());
        assertEquals(1, card(7, 2).path("attempts").asInt());
        assertFalse(card(7, 2).path("completed").asBoolean());
        assertTrue(shown("next_disable"));
        device.click("Doxycycline");
        assertEquals("c", card(7, 2).path("answers").get(0).path("value").asText());
        // The second pick uses up both attempts and completes the card whatever its grading, which
        // re-enables next.
        assertTrue(card(7, 2).path("completed").asBoolean());
        assertFalse(shown("next_disable"));

        // Free text between 3 and 12 words.
        device.click("next");
        TextView count = (TextView) device.find("count");
        input().setText("Check clearance");
        // settle runs the pending text-change work before the counter and the button are read.
        device.settle();
        // Two words is under the minimum of 3, so the range message shows and submit stays
        // disabled.
        assertTrue(device.text(), device.text().contains("3 to 12 words required"));
        assertEquals("2 words", count.getText().toString());
        assertFalse("too few words", device.find("blt_submit_button").isEnabled());
        // Thirteen words is over the maximum of 12.
        input().setText("one two three four five six seven eight nine ten eleven twelve thirteen");
        device.settle();
        assertFalse("too many words", device.find("blt_submit_button").isEnabled());
        // Five words falls inside the 3 to 12 range, so submit is enabled.
        input().setText("I check the creatinine clearance");
        device.settle();
        device.click("blt_submit_button");
        assertEquals("I check the creatinine clearance", card(7, 3).path("answers").get(0).path("value").asText());
        assertTrue(card(7, 3).path("completed").asBoolean());

        // Short answer: the blanks go as a list of strings.
        device.click("next");
        device.type("text", "aminopenicillin");
        device.click("blt_submit_button");
        // The blanks are stored as a JSON array, so the node is compared through toString.
        assertEquals("[\"aminopenicillin\"]", card(7, 4).path("answers").get(0).path("value").toString());
        assertTrue(card(7, 4).path("completed").asBoolean());

        // Matching: each row's pick is made in the dialog.
        device.click("next");
        // Each row's pick is confirmed with the dialog's positive button. The stored value is an
        // array of objects, in row order, whose answer field holds each pick.
        device.click("Select an option").click("Biguanide").click("positive_button");
        device.click("Select an option").click("Statin").click("positive_button");
        device.click("blt_submit_button");
        JsonNode matched = card(7, 5).path("answers").get(0).path("value");
        assertEquals("Biguanide", matched.get(0).path("answer").asText());
        assertEquals("Statin", matched.get(1).path("answer").asText());
        assertTrue(card(7, 5).path("completed").asBoolean());
    }

    @Test
    public void fillsTheInputForm() {
        // Tom has answered the cards before the form: he resumes on it.
        openCards("tom", "campus3");
        assertTrue(device.text(), device.text().contains("Your prescribing confidence"));
        // The option labelled "Fairly" is stored as "mid", so the form keeps each option's value,
        // not its label.
        device.click("Fairly");
        ((EditText) device.find("edit_text")).setText("More practice cases");
        device.click("submit_button");
        JsonNode given = null;
        // The last matching record is kept. If none matches, given stays null and the path calls
        // below throw.
        for (JsonNode answers : servers.list("input_form_answers")) {
            if (answers.path("userid").asInt() == 3 && answers.path("form").asText().equals("form-prescribing")) {
                given = answers.path("answers");
            }
        }
        assertEquals("mid", given.path("q1").asText());
        assertEquals("More practice cases", given.path("q2").asText());
        // Submitting the form completes card 6 and re-enables next.
        assertTrue(card(3, 6).path("completed").asBoolean());
        assertFalse(shown("next_disable"));
    }

    @Test
    public void submitsTheModule() {
        // Ben has answered every card but the last: he resumes on the submit card.
        openCards("ben", "campus9");
        assertTrue(device.text(), device.text().contains("Lock and submit"));
        device.click("submit_button");
        // Submitting sets the module's submitted flag, and the submit card's value is stored as
        // true.
        assertTrue(stored(9).path("submitted").asBoolean());
        assertTrue(card(9, 11).path("answers").get(0).path("value").asBoolean());
        // The activity closes after the module is submitted.
        assertFalse(device.activity() instanceof NativeContentActivity);
    }

    @Test
    public void answersTheElementsOfAContentSegment() {
        openCoursework("amy", "campus7");
        device.click("Unit 3: Practice activities").click("Segment: Antibiotic stewardship");
        device.click("continue_button");
        // The segment opens on its first of four elements.
        assertEquals("1 of 4", ((TextView) device.find("top_page_num")).getText().toString());

        device.click("next");
        // The dumped screen text lists view ids with their quoted text, so this checks that "2"
        // and "attempts left" are both shown.
        assertTrue(device.text(), device.text().contains("#unlocked_text \"2\"")
                && device.text().contains("#locked_text \"attempts left\""));
        JsonNode submission = servers.find("segment_submissions", "element_id", "8102");
        // Opening the element creates its submission with viewed set to 1 before any answer is
        // given.
        assertEquals("opening the element creates its submission", 1, submission.path("viewed").asInt());
        device.click("Penicillin V").click("submit_button");
        // The node fetched before answering shows the answer afterwards, so the server updates the
        // same record in place.
        assertEquals(602, submission.path("answer_submissions").get(0).path("answer_option_id").asInt());
        assertEquals(1, submission.path("correct").asInt());
        assertEquals(1, submission.path("completed").asInt());
        assertEquals(1, submission.path("attempts").asInt());
        assertFalse(shown("next_disable"));
    }
}
