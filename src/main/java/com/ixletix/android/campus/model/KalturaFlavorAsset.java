package com.ixletix.android.campus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One flavor (encoded rendition) of a Kaltura entry, as returned by flavorasset.getByEntryId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KalturaFlavorAsset {

    private static final String TAG_MOBILE = "mobile";
    private static final String EXT_MP4 = "mp4";

    public String id;
    /**
     * Comma separated flavor tags, e.g. "mobile,web,mbr".
     */
    public String tags;
    public String fileExt;

    public String getId() {
        return id;
    }

    /**
     * @return true if the flavor is tagged for mobile playback
     */
    public boolean isMobile() {
        if (tags == null) {
            return false;
        }
        for (String tag : tags.split(",")) {
            if (TAG_MOBILE.equalsIgnoreCase(tag.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean isMp4Video() {
        return EXT_MP4.equalsIgnoreCase(fileExt);
    }
}
