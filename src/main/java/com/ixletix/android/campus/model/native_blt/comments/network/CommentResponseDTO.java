/*
 * Reads only comment_id from the post response, the server's id for the new comment; every other
 * key is ignored.
 */
package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to posting a comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentResponseDTO {
    @JsonProperty("comment_id")
    public String commentId;
}
