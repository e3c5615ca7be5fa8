package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An answer option of a content element ("answer_options"): a choice, a matching pair
 * (prompt and response) or a blank with its accepted answers (response, comma separated).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallOptionsItem {

    public String id;
    public String prompt;
    public String response;
    /**
     * 1 when this choice is correct.
     */
    public int correct;

    public String getId() {
        return id;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getResponse() {
        return response;
    }

    public int getCorrect() {
        return correct;
    }
}
