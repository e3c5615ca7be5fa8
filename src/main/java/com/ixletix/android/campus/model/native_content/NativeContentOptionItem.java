package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;

/**
 * An option of a matching question: the prompt (label), the response shown next to it (option)
 * and the response that matches it (correct_answer). Stored as a child row of a
 * NativeContentDataItem (column native_content_id).
 */
@JsonIgnoreProperties(value = {"id"}, ignoreUnknown = true)
public class NativeContentOptionItem extends SugarRecord {

    public String _id;
    public String label;
    public String option;
    @JsonProperty("correct_answer")
    public String correctAnswer;

    @JsonIgnore
    public long nativeContentId;

    public NativeContentOptionItem() {
    }

    public long save(long nativeContentId) {
        this.nativeContentId = nativeContentId;
        return super.save();
    }
}
