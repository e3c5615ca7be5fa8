package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.model.MediaFile;

/**
 * Posted when the user taps (or long-taps) a media file in the gallery.
 */
public class MediaFileSelectedEvent {
    public boolean isLongClick;
    public MediaFile mediaFile;

    public MediaFileSelectedEvent(MediaFile mediaFile) {
        this(false, mediaFile);
    }

    public MediaFileSelectedEvent(boolean isLongClick, MediaFile mediaFile) {
        this.isLongClick = isLongClick;
        this.mediaFile = mediaFile;
    }
}
