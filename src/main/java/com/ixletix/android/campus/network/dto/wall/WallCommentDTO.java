package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * A comment on a wall post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallCommentDTO {

    public int commentId;
    public String commentText;
    public int iLike;
    public int numOfLikes;
    public int posterDataId;
    public String posterDataFullName;
    public String posterDataPicture;
    public String posterDataPictureThumbnailUrl;
    public String dateUpdated;

    /**
     * Creation time of a comment made on this device, before the server has it.
     */
    public Date dateNewComment;

    public WallCommentDTO() {
    }
}
