package com.ixletix.android.campus.model.event;

/**
 * Posted when the device's network connectivity changes; receivers check the state themselves.
 */
public class ConnectionStateChangeEvent {
}
