package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Push event of the web API (users/{uid}/events/{id}); nothing of it is read yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushEventWrapperDTO {
}
