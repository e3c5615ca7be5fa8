/*
 * Liker record mapped from JSON and carried as a Parcel; the three-argument constructor builds one
 * in the app and leaves picture_thumbnail_url null.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * A user who recommended (liked) a wall post.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallLikeDTO {

    public int userId;
    public String fullName;
    public String picture;
    public String picture_thumbnail_url;

    /**
     * Jackson and Parceler need this empty constructor.
     */
    public WallLikeDTO() {
    }

    public WallLikeDTO(int userId, String fullName, String picture) {
        this.userId = userId;
        this.fullName = fullName;
        this.picture = picture;
    }
}
