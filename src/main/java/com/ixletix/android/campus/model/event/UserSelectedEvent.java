package com.ixletix.android.campus.model.event;

/**
 * Posted when the user taps a member in a roster.
 */
public class UserSelectedEvent {
    public int userId;

    public UserSelectedEvent(int userId) {
        this.userId = userId;
    }
}
