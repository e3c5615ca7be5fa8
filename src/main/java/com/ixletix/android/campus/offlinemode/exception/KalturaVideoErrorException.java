package com.ixletix.android.campus.offlinemode.exception;

/**
 * A Kaltura video of the module could not be prepared for offline use.
 */
public class KalturaVideoErrorException extends Exception {

    public KalturaVideoErrorException() {
    }
}
