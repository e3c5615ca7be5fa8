package com.ixletix.android.campus.network.dto.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A member of a section or group invited to a meeting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingMembersDTO {

    public int invitee_id;

    /**
     * "user" for students; other values mark instructors.
     */
    public String invitee_type;

    public String name;

    public String picture_entry_id;

    public String picture_thumbnail_url;
}
