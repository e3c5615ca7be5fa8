/*
 * An unchecked IllegalStateException subtype, with or without a message.
 */
package com.ixletix.android.campus.offlinemode.exception;

public class EmptyContentException extends IllegalStateException {

    public EmptyContentException() {

    }

    public EmptyContentException(String msg) {
        super(msg);
    }
}
