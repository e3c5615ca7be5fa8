/*
 * Holds the comments and likes of one wall post and keeps them editable locally, creating each
 * list on first add. Likes are unique per userId: addLike ignores a second like from the same user
 * and removeLike drops the first match, while comments are appended without any check.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WallPostCommentLikeCombinedDTO {
    public List<WallCommentDTO> comments;
    public List<WallLikeDTO> likes;

    @JsonIgnore
    public boolean hasComments() {
        return comments != null && comments.size() > 0;
    }

    @JsonIgnore
    public boolean hasLikes() {
        return likes != null && likes.size() > 0;
    }


    @JsonIgnore
    public void removeLike(int userId) {
        if (hasLikes()) {
            // The iterator's remove is used so the list can shrink during the loop without a
            // concurrent modification error.
            for (Iterator<WallLikeDTO> iterator = likes.iterator(); iterator.hasNext(); ) {
                if (iterator.next().userId == userId) {
                    iterator.remove();
                    return;
                }
            }
        }
    }


    @JsonIgnore
    public void addLike(WallLikeDTO like) {
        if (likes == null) {
            likes = new ArrayList<>();
        }

        for (WallLikeDTO existingLike : likes) {
            if (existingLike.userId == like.userId) {
                return;
            }
        }

        likes.add(like);
    }

    @JsonIgnore
    public void addComment(WallCommentDTO comment) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(comment);
    }

}
