package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;

import java.util.List;

/**
 * A user of the discussion service ({id, name, thumbnail_url}). As a discussion row it stands for
 * the user's answer to the card, with the recommendations of that answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserItem extends BaseCommentItem {

    public String id;
    public String name;
    @JsonProperty("thumbnail_url")
    public String thumbnailUrl;

    @JsonIgnore
    public NativeContentAnswerItem answer;
    @JsonIgnore
    public List<RecommendationItem> recommendations;
    /**
     * -1 hides the recommend and delete actions of the row.
     */
    @JsonIgnore
    public int numRecommendations;

    public UserItem() {
        commentType = 0;
    }
}
