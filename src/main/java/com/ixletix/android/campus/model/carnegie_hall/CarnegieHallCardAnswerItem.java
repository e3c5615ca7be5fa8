/*
 * Holds one element's answer so that Jackson can write it as JSON. The setters fill in the element
 * id, a list of option or value answers, and an optional attempt count. NON_NULL leaves every null
 * field out of the output.
 */
package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Answer of one content element, sent as JSON with a submission.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CarnegieHallCardAnswerItem {

    /**
     * This is a primitive int, so NON_NULL never drops it; it is sent as 0 when setElementId was
     * not called.
     */
    @JsonProperty("element_id")
    private int elementId;
    @JsonProperty("answers")
    private List<Answer> answers;
    /**
     * Sent only when set.
     */
    @JsonProperty("additional_attempts")
    private Integer attempts;

    public CarnegieHallCardAnswerItem() {
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Answer {

        /**
         * The option id is boxed so that an answer with only a value leaves answer_option_id out
         * of the JSON.
         */
        @JsonProperty("answer_option_id")
        private Integer answerOptionId;
        @JsonProperty("value")
        private String value;

        public Answer() {
        }

        public void setAnswerOptionId(int answerOptionId) {
            this.answerOptionId = answerOptionId;
        }

        /**
         * @param answerOptionId option id as text; must be a number
         */
        public void setAnswerOptionId(String answerOptionId) {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text such as
            // "a1".
            this.answerOptionId = Integer.valueOf(answerOptionId);
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
