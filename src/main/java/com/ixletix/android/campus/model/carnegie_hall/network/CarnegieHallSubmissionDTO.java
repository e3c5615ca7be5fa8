/*
 * Holds one learner's submission for an element, read from JSON, and copies it into a
 * NativeContentAnswerItem. The target's answer list is replaced with exactly one AnswerItem. That
 * item's value is either the raw submitted value or a list built from the per-option answer
 * submissions, and its id and timestamp come from this submission.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.ArrayList;
import java.util.List;

public class CarnegieHallSubmissionDTO {

    public int id;

    @JsonProperty("element_id")
    public int elementId;

    public int attempts;
    public int viewed;
    public int completed;
    public int correct;
    public String uuid;
    public String value;

    @JsonProperty("user_uuid")
    public String userUuid;

    @JsonProperty("created_at")
    public String createdAt;

    @JsonProperty("answer_submissions")
    public List<CarnegieHallAnswerItem> answerSubmissions;

    /**
     * isCorrect starts true and is cleared by any answer submission whose correct flag is not 1.
     * The final flag is the submission's own correct flag or that result, so a null or empty
     * answer_submissions list always yields correct.
     */
    public void copyToNativeContent(NativeContentAnswerItem answerItem) {
        answerItem.set_id("" + id);
        answerItem.setCompleted(completed == 1);
        answerItem.setCardId(elementId);
        answerItem.setAnswers(new ArrayList<NativeContentAnswerItem.AnswerItem>());
        NativeContentAnswerItem.AnswerItem item = new NativeContentAnswerItem.AnswerItem();
        answerItem.getAnswers().add(item);
        boolean isCorrect = true;
        if (answerSubmissions != null) {
            // The free-text value is used only when there are no per-option entries. When both are
            // empty, the value becomes an empty JSON list.
            if (answerSubmissions.isEmpty() && !TextUtils.isEmpty(value)) {
                item.setValue(JsonMapper.getNodeFromObject(value));
            } else {
                List<String> answers = new ArrayList<>();
                for (CarnegieHallAnswerItem carnegieHallItem : answerSubmissions) {
                    // Each entry contributes its text, or its option id as a string when the text
                    // is empty, e.g. option 42 becomes "42".
                    if (!TextUtils.isEmpty(carnegieHallItem.getValue())) {
                        answers.add(carnegieHallItem.getValue());
                    } else {
                        answers.add("" + carnegieHallItem.getAnswerOptionId());
                    }
                    if (carnegieHallItem.getCorrect() != 1)
                        isCorrect = false;
                }
                // Stored as a JSON array in submission order.
                item.setValue(JsonMapper.getNodeFromObject(answers));
            }
        }
        item.set_id("" + id);
        item.setTimestamp(createdAt);
        answerItem.setAttempts(attempts);
        answerItem.setViewed(viewed == 1);
        answerItem.setCorrect(correct == 1 || isCorrect);
    }
}
