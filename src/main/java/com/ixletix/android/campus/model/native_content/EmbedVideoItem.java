package com.ixletix.android.campus.model.native_content;

import java.util.List;

/**
 * Options of the embedded video player script of a course page (parsed with Gson).
 */
public class EmbedVideoItem {

    /**
     * Video reference: a Kaltura entry id or a file path relative to the module.
     */
    public String videoRef;
    public List<NativeContentVideoSubtitlesItem> tracks;
    /**
     * The page HTML without the player script; set after parsing, not part of the JSON.
     */
    public transient String content;
}
