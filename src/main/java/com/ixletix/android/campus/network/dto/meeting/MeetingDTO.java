package com.ixletix.android.campus.network.dto.meeting;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;

import java.util.Date;

/**
 * An occurrence of a meeting (live session) on the user's schedule.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingDTO {

    public int id;

    public int live_session_id;

    public String name;

    public String type;

    public Date start_datetime;

    /**
     * Length in seconds.
     */
    public int duration;

    public int host_id;

    public String host;

    public String host_picture_entry_id;

    public String host_picture_thumbnail_url;

    public String meeting_url;

    public String course_name;

    public String section_name;

    /**
     * Host profile, fetched locally when the meeting carries no host picture.
     */
    @JsonIgnore
    public BasicInformationDTO hostInformation;
}
