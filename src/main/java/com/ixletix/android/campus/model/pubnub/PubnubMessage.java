package com.ixletix.android.campus.model.pubnub;

/**
 * Media processing message of the user's PubNub channel (Gson). {@code id} is the id returned by
 * the media upload, {@code entryId} the Kaltura entry created for it.
 */
public class PubnubMessage {

    public static final String STATUS_SUCCESS = "SUCCESS";

    private String id;
    private String entryId;
    private String status;

    public PubnubMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return true when the media has been encoded and its entry is ready
     */
    public boolean isEncoded() {
        return STATUS_SUCCESS.equalsIgnoreCase(status);
    }

    @Override
    public String toString() {
        return "PubnubMessage{id='" + id + "', entryId='" + entryId + "', status='" + status + "'}";
    }
}
