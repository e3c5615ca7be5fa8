/*
 * Checks the content rules in isolation under Robolectric, without any screen navigation. It
 * covers word counting and the minimum/maximum check of CounterInputLayout. It checks the JSON
 * body the helper builds for each element type from a segment element and an answer, and how a
 * server submission is copied back into an answer item. sent() loads one element into the
 * NativeContentHelper singleton and reads back the first data item, so each call depends only on
 * the element it is given. readBack() maps a submission into CarnegieHallSubmissionDTO and copies
 * it into a fresh NativeContentAnswerItem.
 */
package com.ixletix.android.campus.ui.native_content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The rules of the cards: word counts, what each card of a segment sends, and the attempts and grading it reads back. */
@RunWith(RobolectricTestRunner.class)
public class NativeContentRulesTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void countsWordsAndFlagsTextOutsideTheLimits() {
        // Null and whitespace-only text both count as zero words, so blank input never yields an
        // empty token.
        assertEquals(0, Utils.getWordsCount(null));
        assertEquals(0, Utils.getWordsCount("  \n "));
        // Leading and trailing spaces, a tab and a double newline all separate words without
        // adding empty ones, giving three.
        assertEquals(3, Utils.getWordsCount("  stop\tthe\n\nantibiotic  "));

        // The view is built on a context wrapped with the app theme so that its styled attributes
        // resolve.
        CounterInputLayout input = new CounterInputLayout(new ContextThemeWrapper(mContext, R.style.AppTheme));
        input.setCounterMinLength(2);
        input.setCounterMaxLength(3);
        String[] texts = {"one", "one two", "one two three", "one two three four"};
        // With minimum 2 and maximum 3, one word is below the range, two and three are inside it
        // (both bounds inclusive), and four is above it; both sides count as overflowed.
        boolean[] outside = {true, false, false, true};
        for (int i = 0; i < texts.length; i++) {
            input.getEditText().setText(texts[i]);
            // The text is passed as the assertion message so that a failure names the case.
            assertEquals(texts[i], outside[i], input.isCounterOverflowed());
        }
        // No upper bound (0) turns the whole check off, the minimum too.
        input.setCounterMaxLength(0);
        // One word would be under the minimum of 2, yet with the maximum at 0 it is not flagged.
        input.getEditText().setText("one");
        assertFalse(input.isCounterOverflowed());
    }

    /** The element as the app builds it from the segment, and the body it sends for an answer of that value. */
    private String sent(String element, Object value) throws Exception {
        // Elements are written with single quotes and converted to JSON double quotes here, so no
        // element text can contain a literal apostrophe.
        CarnegieHallDTO dto = JsonMapper.objectOrThrow(element.replace('\'', '"'), CarnegieHallDTO.class);
        // The element is loaded as a one-item list, so data item 0 is that element.
        NativeContentHelper.getInstance().setCarnegieHallContent(mContext, 7101, "seg", Collections.singletonList(dto));
        NativeContentDataItem data = NativeContentHelper.getInstance().getNativeContentData().get(0);
        NativeContentAnswerItem answer = new NativeContentAnswerItem();
        NativeContentAnswerItem.AnswerItem item = new NativeContentAnswerItem.AnswerItem();
        // getNodeFromObject turns a String into a text node, a List into an array, and key items
        // into objects; these are the value shapes the helper tells apart.
        item.setValue(JsonMapper.getNodeFromObject(value));
        answer.setAnswers(new ArrayList<>(Collections.singletonList(item)));
        return NativeContentHelper.getInstance().getAnswerForCarnegieHall(data, answer);
    }

    @Test
    public void eachElementSendsItsOwnKindOfAnswer() throws Exception {
        String choice = "{'id':1,'type_id':9,'attachments':[],'answer_options':[{'id':'601','prompt':'A','response':'',"
                + "'correct':0},{'id':'602','prompt':'B','response':'','correct':1}]}";
        // Type 9 is a choice. The string id "602" is sent as the number 602, and a one-item list
        // gives the same body shape as a plain string.
        assertEquals("{\"element_id\":1,\"answers\":[{\"answer_option_id\":602}]}", sent(choice, "602"));
        assertEquals("{\"element_id\":1,\"answers\":[{\"answer_option_id\":601}]}", sent(choice, Arrays.asList("601")));

        // Open response, video response and file upload send the text, escaped.
        String open = "{'id':2,'type_id':12,'attachments':[]}";
        // The body is parsed back instead of compared as text, so the quote and the newline are
        // checked by a round trip through JSON escaping.
        JsonNode text = JsonMapper.getNodeFromJsonString(sent(open, "Say \"stop\"\nthen wait"));
        assertEquals("Say \"stop\"\nthen wait", text.path("answer").asText());
        assertEquals(2, text.path("element_id").asInt());
        // Type 14 sends the file reference as the answer text; the expected body has a space after
        // the comma, so its exact formatting is asserted.
        assertEquals("{\"element_id\":4, \"answer\":\"files://f-1\"}", sent("{'id':4,'type_id':14,'attachments':[]}", "files://f-1"));

        // Blanks and matches go with the option at the same place.
        String blanks = "{'id':3,'type_id':11,'attachments':[],'answer_options':[{'id':'701','prompt':'x','response':'a,b'},"
                + "{'id':'702','prompt':'y','response':'c'}]}";
        // Blank values are paired with options by position: "amoxicillin" goes with 701 and the
        // empty string with 702, and an empty blank is still sent.
        assertEquals("{\"element_id\":3,\"answers\":[{\"answer_option_id\":701,\"value\":\"amoxicillin\"},"
                + "{\"answer_option_id\":702,\"value\":\"\"}]}", sent(blanks, Arrays.asList("amoxicillin", "")));
        String matching = "{'id':5,'type_id':10,'attachments':[],'answer_options':[{'id':'801','prompt':'Metformin',"
                + "'response':'Biguanide'},{'id':'802','prompt':'Atorvastatin','response':'Statin'}]}";
        // The first key item goes with option 801, whose prompt Metformin is also the item's third
        // field. Its first field, Statin, is sent even though 801's response is Biguanide, so the
        // body carries the pick, not the expected response.
        assertEquals("{\"element_id\":5,\"answers\":[{\"answer_option_id\":801,\"value\":\"Statin\"},"
                + "{\"answer_option_id\":802,\"value\":\"Biguanide\"}]}", sent(matching, Arrays.asList(
                new NativeContentMatchingKeyItem("Statin", "", "Metformin"),
                new NativeContentMatchingKeyItem("Biguanide", "", "Atorvastatin"))));

        // A card that takes no answer (text) sends none.
        assertEquals("{\"element_id\":6,\"answers\":[]}", sent("{'id':6,'type_id':8,'attachments':[]}", "x"));
    }

    /**
     * Single quotes are converted as in sent(), and the submission is copied into a new, empty
     * answer item.
     */
    private NativeContentAnswerItem readBack(String submission) throws Exception {
        NativeContentAnswerItem answer = new NativeContentAnswerItem();
        JsonMapper.objectOrThrow(submission.replace('\'', '"'), CarnegieHallSubmissionDTO.class).copyToNativeContent(answer);
        return answer;
    }

    @Test
    public void readsAttemptsAndGradingBackFromASubmission() throws Exception {
        // Two attempts, completed, with a correct flag of 0 read back as a finished wrong answer.
        NativeContentAnswerItem wrong = readBack("{'id':11,'attempts':2,'completed':1,'correct':0,"
                + "'answer_submissions':[{'answer_option_id':601,'correct':0}]}");
        assertEquals(2, wrong.getAttempts());
        assertTrue(wrong.isCompleted());
        assertFalse(wrong.isCorrect());
        // The numeric option id 601 comes back as a one-item array of strings, the value shape
        // that a choice card holds.
        assertEquals("[\"601\"]", wrong.getAnswers().get(0).getValue().toString());

        // Every part right grades the answer right; one wrong part, wrong (unless the server says right).
        String parts = "{'id':12,'attempts':1,'correct':%d,'answer_submissions':[{'answer_option_id':801,'value':'Biguanide',"
                + "'correct':1},{'answer_option_id':802,'value':'Statin','correct':%d}]}";
        // The three cases show that isCorrect is the server flag or all parts correct: flag 0 with
        // both parts right is true, flag 0 with one part wrong is false, and flag 1 with a part
        // wrong is true.
        assertTrue(readBack(String.format(parts, 0, 1)).isCorrect());
        assertFalse(readBack(String.format(parts, 0, 0)).isCorrect());
        assertTrue(readBack(String.format(parts, 1, 0)).isCorrect());
        // The part values, in submission order, become the answer's array.
        assertEquals("[\"Biguanide\",\"Statin\"]", readBack(String.format(parts, 0, 1)).getAnswers().get(0).getValue().toString());

        // A top-level value with no parts is copied as text; viewed is 1 and completed is absent,
        // so the card is viewed but not completed.
        NativeContentAnswerItem file = readBack("{'id':13,'viewed':1,'value':'files://f-1','answer_submissions':[]}");
        assertEquals("files://f-1", file.getAnswers().get(0).getValue().asText());
        assertTrue(file.isViewed() && !file.isCompleted());
    }
}
