package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One answer of a submission ("answer_submissions"): the chosen option or the typed value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallAnswerItem {

    public String value;
    @JsonProperty("answer_option_id")
    public int answerOptionId;
    /**
     * 1 when the answer is correct.
     */
    public int correct;

    public String getValue() {
        return value;
    }

    public int getAnswerOptionId() {
        return answerOptionId;
    }

    public int getCorrect() {
        return correct;
    }
}
