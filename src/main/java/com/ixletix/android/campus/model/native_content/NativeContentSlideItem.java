package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.orm.SugarRecord;

/**
 * A slide of an "oyster" video card, shown from {@code time} seconds of the video; slides with a
 * title are also chapters. Stored as a child row of a NativeContentDataItem (column
 * native_content_id).
 */
@JsonIgnoreProperties(value = {"id"}, ignoreUnknown = true)
public class NativeContentSlideItem extends SugarRecord {

    public int time;
    public String title;
    /**
     * HTML of the slide.
     */
    public String content;

    @JsonIgnore
    public long nativeContentId;

    public NativeContentSlideItem() {
    }

    public long save(long nativeContentId) {
        this.nativeContentId = nativeContentId;
        return super.save();
    }
}
