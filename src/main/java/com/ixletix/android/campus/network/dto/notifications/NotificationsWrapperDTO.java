package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A page of the user's notifications and their total count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsWrapperDTO {

    public int total;

    public NotificationsDTO[] notifications;
}
