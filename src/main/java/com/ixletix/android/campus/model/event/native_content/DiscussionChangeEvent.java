package com.ixletix.android.campus.model.event.native_content;

/**
 * Posted by NativeContentActivity when the discussion of the cards changes: 0 the comments were
 * (re)loaded or failed to load, 1 the comments are being reloaded, 2 fullscreen video was left.
 */
public class DiscussionChangeEvent {
    public int state;

    public DiscussionChangeEvent(int state) {
        this.state = state;
    }
}
