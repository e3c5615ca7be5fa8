package com.ixletix.android.campus.domain.native_content;

import com.ixletix.android.campus.model.MediaFile;

/**
 * A card that receives the video the user recorded or picked, and its upload result.
 */
public interface NativeContentUploadVideoListener {

    void onHasNewVideo(MediaFile mediaFile);

    /**
     * @param entryId entry id of the uploaded video
     */
    void onVideoUploaded(String entryId);
}
