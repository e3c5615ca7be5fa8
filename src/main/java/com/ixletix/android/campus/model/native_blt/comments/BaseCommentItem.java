package com.ixletix.android.campus.model.native_blt.comments;

/**
 * A row of a card's discussion: a user's answer ({@link UserItem}, type 0) or a comment on it
 * ({@link CommentItem}, type 1).
 */
public class BaseCommentItem {
    public int commentType;
}
