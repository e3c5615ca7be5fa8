package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.model.pubnub.PubnubMessage;

/**
 * A media processing message received on the user's PubNub channel (posted sticky).
 */
public class PubnubEvent {
    public PubnubMessage pubnubMessage;

    public PubnubEvent(PubnubMessage pubnubMessage) {
        this.pubnubMessage = pubnubMessage;
    }
}
