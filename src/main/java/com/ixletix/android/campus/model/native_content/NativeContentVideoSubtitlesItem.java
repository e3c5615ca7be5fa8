package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * A text track of a video (subtitles, captions...). Parcelled by its generated
 * NativeContentVideoSubtitlesItem$$Parcelable.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentVideoSubtitlesItem {

    public String srclang;
    public String label;
    /**
     * Track kind, e.g. "subtitles".
     */
    public String type;
    public String url;

    public NativeContentVideoSubtitlesItem() {
    }
}
