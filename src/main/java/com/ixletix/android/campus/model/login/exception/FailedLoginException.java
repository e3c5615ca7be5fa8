/*
 * A LoginException subtype offering a bare constructor and one forwarding a wrapped exception to
 * its parent.
 */
package com.ixletix.android.campus.model.login.exception;

public class FailedLoginException extends LoginException {

    public FailedLoginException() {
        super();
    }

    public FailedLoginException(Exception wrappedException) {
        super(wrappedException);
    }
}
