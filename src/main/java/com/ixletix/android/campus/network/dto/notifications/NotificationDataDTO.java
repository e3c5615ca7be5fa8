/*
 * Flat holder for the data payload of a notification, filled by Jackson from public fields whose
 * names match the JSON keys exactly. Keys not declared here are skipped because of ignoreUnknown,
 * and absent keys leave int and long fields at zero and String fields null.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationDataDTO {

    public int cmid;
    public int sectionnum;
    public String instance;
    public int course_id;
    public String course_name;
    public String groupid;
    public String group_name;
    public int courseid;
    public String coursename;
    public String modname;
    public String parent_name;
    public String submission_user_fullname;
    public String submission_user_timezone;
    public long submission_id;
    public String course_or_group_name;
    public String message_type;
    public String assignment_id;
    public String assignment_name;
    public String profilename;
    public String duedays;
    public String post_text;
    public String poster_lms_userid;
    public String message_name;
    public String event_name;
    public int assignment_cmid;
    public int wall_feed_item_id;
    public String wall_type;
    public int wall_context_id;
    public int coursework_unit_id;
    public String livesessionid;
    public String replyto;
    public String poster_fullname;
    public String comment_id;
    public String itemname;
    public String survey_title;
    /**
     * Nested array of filter entries; stays null when the payload has no filterdata key.
     */
    public FilterNotificationDataDTO[] filterdata;

}
