package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A comment on a user's answer: a text body or a video attachment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentItem extends BaseCommentItem {

    public String id;
    /**
     * Id of the answer the comment belongs to; set from the enclosing CommentDTO.
     */
    @JsonProperty("parent_id")
    public String parentId;
    public UserItem user;
    /**
     * Role of the author, e.g. "teacher".
     */
    public String permissions;
    /**
     * Seconds (or milliseconds) since the epoch.
     */
    public long timestamp;
    public String body;
    public List<Attachment> attachments;
    public List<RecommendationItem> recommendations;
    @JsonProperty("num_recommendations")
    public int numRecommendations;
    public boolean deleted;

    public CommentItem() {
        commentType = 1;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attachment {
        /**
         * For a video, its entry id.
         */
        public String data;
        @JsonProperty("content_type")
        public String contentType;
    }
}
