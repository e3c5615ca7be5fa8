/*
 * Carries the details of a newly created wall post together with a NewPostResultDTO. It is filled
 * either from a WallPostDTO or from separate values. equalsTo lets a caller check whether a given
 * WallPostDTO describes the same post.
 */
package com.ixletix.android.campus.model.event.wall;

import android.text.TextUtils;

import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;

public class WallPostCreatedEvent {
    public int postUserId;
    public String postText;
    public String postAttachmentEntryId;
    public String postAttachmentType;
    public NewPostResultDTO postResult;

    public WallPostCreatedEvent(){
    }

    /**
     * Copies the creator id, text, attachment entry id and content type from wallPost; a null
     * wallPost throws NullPointerException.
     */
    public WallPostCreatedEvent(WallPostDTO wallPost, NewPostResultDTO postResult) {
        this.postUserId=wallPost.create_user_id;
        this.postText=wallPost.post_text;
        this.postAttachmentEntryId=wallPost.attachment_entry_id;
        this.postAttachmentType=wallPost.post_content_type;
        this.postResult=postResult;
    }

    public WallPostCreatedEvent(
            int postUserId,
            String postText,
            String postAttachmentEntryId,
            String postAttachmentType,
            NewPostResultDTO postResult
    ) {
        this.postUserId = postUserId;
        this.postText = postText;
        this.postAttachmentEntryId = postAttachmentEntryId;
        this.postAttachmentType = postAttachmentType;
        this.postResult = postResult;
    }



    /**
     * True only when the DTO's wall_feed_item_id is -1, its create_user_id matches, and its text,
     * attachment entry id and content type each match ignoring case. For each string, null and ""
     * count as equal to each other, so DTO text null with postText "" matches, and "Hi" matches
     * "hi". DTO text "Hi" with postText null does not match, since equalsIgnoreCase(null) is
     * false. A null DTO returns false.
     */
    public boolean equalsTo(WallPostDTO wallPostDTO){
        return wallPostDTO!=null && wallPostDTO.wall_feed_item_id==-1 && postUserId==wallPostDTO.create_user_id &&
                (TextUtils.isEmpty(wallPostDTO.post_text) && TextUtils.isEmpty(postText) || wallPostDTO.post_text != null && wallPostDTO.post_text.equalsIgnoreCase(postText)) &&
                (TextUtils.isEmpty(wallPostDTO.attachment_entry_id) && TextUtils.isEmpty(postAttachmentEntryId) || wallPostDTO.attachment_entry_id != null && wallPostDTO.attachment_entry_id.equalsIgnoreCase(postAttachmentEntryId)) &&
                (TextUtils.isEmpty(wallPostDTO.post_content_type) && TextUtils.isEmpty(postAttachmentType) || wallPostDTO.post_content_type != null && wallPostDTO.post_content_type.equalsIgnoreCase(postAttachmentType));
    }
}
