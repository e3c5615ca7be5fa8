package com.ixletix.android.campus.model.native_blt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;

/**
 * One answer of a guided discussion card as the server sends and receives it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeBltAnswerItem {

    public String _id;
    public String timestamp;
    public JsonNode value;

    public NativeBltAnswerItem() {
    }

    /**
     * Copies this answer into the stored form.
     */
    public void copyToNativeContent(NativeContentAnswerItem.AnswerItem item) {
        item.set_id(_id);
        item.setTimestamp(timestamp);
        item.setValue(value);
    }
}
