package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer given for one option of a matching question, stored as JSON in the answer value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentMatchingKeyItem {

    public String answer;
    public String option;
    public String label;

    public NativeContentMatchingKeyItem() {
    }

    public NativeContentMatchingKeyItem(String answer, String option, String label) {
        this.answer = answer;
        this.option = option;
        this.label = label;
    }
}
