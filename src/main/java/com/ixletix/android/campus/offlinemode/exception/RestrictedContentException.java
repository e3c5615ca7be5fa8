package com.ixletix.android.campus.offlinemode.exception;

/**
 * The module's content is not available to the user, so it cannot be downloaded.
 */
public class RestrictedContentException extends Exception {

    public RestrictedContentException(String message) {
        super(message);
    }
}
