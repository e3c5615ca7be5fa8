package com.ixletix.android.campus.network.dto.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An invitee of a meeting: a user, or a section or group with its members.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingInviteesDTO {

    public int invitee_id;

    /**
     * "user", "section" or "group".
     */
    public String invitee_type;

    public String name;

    public MeetingMembersDTO[] members;
}
