package com.ixletix.android.campus.model.native_content;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

/**
 * A choice of a choice question or of an input form question. Stored as a child row of a
 * NativeContentDataItem (column native_content_id) or of a NativeContentInputFormDTO (column
 * input_form_id); the JSON value is kept in the valueText column.
 */
@JsonIgnoreProperties(value = {"id"}, ignoreUnknown = true)
public class NativeContentChoiceItem extends SugarRecord {

    public String label;
    @Ignore
    public JsonNode value;
    public boolean correct;

    @JsonIgnore
    public String valueText;
    @JsonIgnore
    public long nativeContentId;
    @JsonIgnore
    public long inputFormId;

    public NativeContentChoiceItem() {
    }

    /**
     * Rebuilds the value from its stored text; an empty text leaves it unchanged.
     */
    public void restore() {
        if (!TextUtils.isEmpty(valueText)) {
            value = JsonMapper.object(valueText, new TypeReference<JsonNode>() {});
        }
    }

    public long saveForNativeContent(long nativeContentId) {
        this.nativeContentId = nativeContentId;
        return saveWithValue();
    }

    public long saveForInputForm(long inputFormId) {
        this.inputFormId = inputFormId;
        return saveWithValue();
    }

    private long saveWithValue() {
        if (value != null) {
            valueText = JsonMapper.string(value);
        }
        return super.save();
    }
}
