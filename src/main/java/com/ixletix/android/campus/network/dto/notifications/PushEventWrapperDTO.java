package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Push event of the web API (users/{uid}/events/{id}): the notification that the push announced, which HomeActivity
 * opens as a tap on its row in the notifications list would.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushEventWrapperDTO {

    public NotificationsDTO event;
}
