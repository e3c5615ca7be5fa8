package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * All users' answers to a guided discussion (results) and the comments on them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentWrapperDTO {
    public List<CommentDTO> comments;
    public List<CommentResultDTO> results;
}
