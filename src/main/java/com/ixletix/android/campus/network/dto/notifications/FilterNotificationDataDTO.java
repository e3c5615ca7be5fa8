package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Target of a notification: the group or profile whose wall or page it links to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterNotificationDataDTO {

    public String grouptype;

    public int groupid;

    public String groupName;

    public int profileid;

    public String profileName;

    public int contextid;
}
