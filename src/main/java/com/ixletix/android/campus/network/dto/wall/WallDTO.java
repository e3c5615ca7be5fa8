package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.wall.announcements.AnnouncementDTO;

/**
 * A page of a wall feed with the user's rights on the wall (1 yes, 0 no).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallDTO {

    public int isOwner;
    public int canWrite;
    public int canRead;

    /**
     * Why the wall can't be read, if so.
     */
    public String error;

    public Announcements[] announcements;

    public WallPostDTO[] wall_posts;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Announcements {

        public int count;

        public AnnouncementDTO[] list;
    }
}
