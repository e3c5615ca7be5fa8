package com.ixletix.android.campus.model.event;

/**
 * Posted when a push message arrives while the app is in the foreground.
 */
public class NotificationsChangedEvent {
}
