/*
 * Maps the JSON keys parent_id and num_recommendations onto camel-case fields and skips unknown
 * keys. numRecommendations is read from the server as its own number; nothing here computes it
 * from the size of the recommendations list.
 */
package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.RecommendationItem;

import java.util.List;

/**
 * The comments and recommendations of one answer (parent_id = the answer's id).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentDTO {

    @JsonProperty("parent_id")
    public String parentId;
    @JsonProperty("num_recommendations")
    public int numRecommendations;
    public List<RecommendationItem> recommendations;
    public List<CommentItem> comments;
}
