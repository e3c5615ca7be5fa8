package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.model.MediaFile;

/**
 * Progress of a media upload handled by PubnubControllerV2.
 */
public class PubnubEventV2 {
    /**
     * Upload state as posted by PubnubControllerV2.
     */
    public int state;
    public MediaFile mediaFile;

    public PubnubEventV2(int state, MediaFile mediaFile) {
        this.state = state;
        this.mediaFile = mediaFile;
    }
}
