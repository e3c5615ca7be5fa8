/*
 * Wall feed item mapped from JSON and passed between components as a Parcel. Its public fields
 * describe the wall, the poster, the post content, counters, dates and LMS course links. The kind
 * of item is read from wall_feed_type through isUpdate and isNotification, which match its text
 * exactly.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * An item of a wall feed: a post, a notification, or (locally) an announcement or the app-update
 * row.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallPostDTO {

    /**
     * Compared with equals against wall_feed_type, so the case must match exactly.
     */
    private static final String FEED_TYPE_UPDATE = "update";
    private static final String FEED_TYPE_NOTIFICATION = "notification";

    public int wall_feed_item_id;
    public int wall_post_id;
    public int wall_instance_id;
    public String wall_feed_type;
    public String wall_name;
    public String wall_url;
    public int create_user_id;

    public int posterData_id;
    public String posterData_fullname;
    public String posterData_picture;
    public String posterData_picture_thumbnail_url;
    public int posterData_access;
    public int posterData_instructor_role;

    public String post_text;
    public String post_name_message;
    public String post_content_type;
    public String comment_text;
    public String attachment_entry_id;
    public String attachment_title;
    public String file_data;
    public String file_name;
    public String file_found;
    public String video_data;
    public String picture_data;
    public String url;

    public int iLike;
    public int num_of_likes;
    public int num_of_comments;

    public String date_created;
    public String date_created_formatted;
    public long date_created_timestamp;
    public String date_updated;
    public String date_updated_formatted;
    public long date_updated_timestamp;
    public String dateNewPost;

    public int lms_course_id;
    public int lms_course_group_id;
    public int lms_coursework_section;

    /**
     * Set locally for announcements shown as posts.
     */
    public boolean isAnnouncement;

    /**
     * Jackson and Parceler need this empty constructor.
     */
    public WallPostDTO() {
    }

    /**
     * @return true for the local row that asks the user to update the app
     */
    @JsonIgnore
    public boolean isUpdate() {
        // The constant is on the left, so a null wall_feed_type gives false instead of throwing.
        return FEED_TYPE_UPDATE.equals(wall_feed_type);
    }

    /**
     * Kept out of JSON so Jackson does not write a "notification" property from this is-getter.
     */
    @JsonIgnore
    public boolean isNotification() {
        // True only for the exact text "notification"; null gives false.
        return FEED_TYPE_NOTIFICATION.equals(wall_feed_type);
    }
}
