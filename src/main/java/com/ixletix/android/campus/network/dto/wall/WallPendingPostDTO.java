package com.ixletix.android.campus.network.dto.wall;

import com.ixletix.android.campus.model.MediaFile;

/**
 * A wall post waiting for its attachment to finish encoding. PubnubController keeps it by the
 * attachment's entry id and creates the post once the encoded message for that entry arrives.
 */
public class WallPendingPostDTO {

    private final int mUserId;
    private final String mPostText;
    private final String mWallType;
    private final int mWallId;
    private final MediaFile mAttachment;
    private final String mAttachmentId;
    private final String mAttachmentEntryId;

    /**
     * @param attachmentId      id returned by the media upload
     * @param attachmentEntryId Kaltura entry id created for the upload
     */
    public WallPendingPostDTO(int userId, String postText, String wallType, int wallId,
                              MediaFile attachment, String attachmentId, String attachmentEntryId) {
        mUserId = userId;
        mPostText = postText;
        mWallType = wallType;
        mWallId = wallId;
        mAttachment = attachment;
        mAttachmentId = attachmentId;
        mAttachmentEntryId = attachmentEntryId;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getPostText() {
        return mPostText;
    }

    public String getWallType() {
        return mWallType;
    }

    public int getWallId() {
        return mWallId;
    }

    public MediaFile getAttachment() {
        return mAttachment;
    }

    public String getAttachmentId() {
        return mAttachmentId;
    }

    public String getAttachmentEntryId() {
        return mAttachmentEntryId;
    }
}
