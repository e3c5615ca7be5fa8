/*
 * Reads the two ids of a newly created post from snake_case JSON keys into private fields, which
 * are exposed only through getters.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of twotor_social_create_post: the ids given to the new post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPostResultDTO {

    /**
     * An absent key leaves 0, so a 0 here can't be told apart from a missing id.
     */
    @JsonProperty("wall_feed_item_id")
    private int wallFeedItemId;

    @JsonProperty("wall_post_id")
    private int wallPostId;

    public int getWallFeedItemId() {
        return wallFeedItemId;
    }

    public int getWallPostId() {
        return wallPostId;
    }
}
