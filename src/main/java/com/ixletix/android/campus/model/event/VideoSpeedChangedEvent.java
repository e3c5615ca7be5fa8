/*
 * Holds a single public int position, set by its only constructor.
 */
package com.ixletix.android.campus.model.event;

public class VideoSpeedChangedEvent {
    public int position;

    public VideoSpeedChangedEvent(int pos) {
        position = pos;
    }
}
