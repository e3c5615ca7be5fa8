/*
 * An unchecked IllegalArgumentException subtype whose constructors only pass through an optional
 * message.
 */
package com.ixletix.android.campus.offlinemode.exception;

public class UnpreparedContentException extends IllegalArgumentException {

    public UnpreparedContentException() {
    }

    public UnpreparedContentException(String detailMessage) {
        super(detailMessage);
    }
}
