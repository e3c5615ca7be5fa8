package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * A notification of the user; data[0] carries its payload.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsDTO {

    public String type;

    public Date create_time;

    public NotificationDataDTO[] data;

    public NotificationsDTO() {
    }
}
