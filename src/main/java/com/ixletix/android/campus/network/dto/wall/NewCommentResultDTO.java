package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of twotor_social_create_comment: the id given to the new comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCommentResultDTO {

    @JsonProperty("comment_id")
    private int commentId;

    public int getCommentId() {
        return commentId;
    }
}
