/*
 * Carries a deleted wall comment to subscribers, together with the feed item id and wall type that
 * locate it. The constructor sets all three public fields.
 */
package com.ixletix.android.campus.model.event.wall;

import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;

/**
 * Posted when the user deletes a wall comment.
 */
public class WallCommentRemoveEvent {
    public int wallFeedItemId;
    public String wallType;
    public WallCommentDTO wallComment;

    public WallCommentRemoveEvent(int wallFeedItemId, String wallType, WallCommentDTO wallComment) {
        this.wallFeedItemId = wallFeedItemId;
        this.wallType = wallType;
        this.wallComment = wallComment;
    }
}
