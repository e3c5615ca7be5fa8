/*
 * Carries a like or unlike of a wall comment to subscribers, along with the ids of the post, feed
 * item and context and the wall type that locate the comment. The constructor sets all six public
 * fields once.
 */
package com.ixletix.android.campus.model.event.wall;

import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;

/**
 * Posted when the user likes (recommend = true) or unlikes a wall comment.
 */
public class WallCommentRecommendUnrecommendEvent {
    public int wallPostId;
    public int wallFeedItemId;
    public int wallContextId;
    public String wallType;
    public WallCommentDTO wallComment;
    public boolean recommend;

    public WallCommentRecommendUnrecommendEvent(int wallPostId, int wallFeedItemId, int wallContextId,
                                                String wallType, WallCommentDTO wallComment, boolean recommend) {
        this.wallPostId = wallPostId;
        this.wallFeedItemId = wallFeedItemId;
        this.wallContextId = wallContextId;
        this.wallType = wallType;
        this.wallComment = wallComment;
        this.recommend = recommend;
    }
}
