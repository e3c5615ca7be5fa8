/*
 * A LoginException subtype with a no-argument constructor and one that passes a wrapped exception
 * upward.
 */
package com.ixletix.android.campus.model.login.exception;

public class SessionRetrieveLoginException extends LoginException {

    public SessionRetrieveLoginException() {
        super();
    }

    public SessionRetrieveLoginException(Exception wrappedException) {
        super(wrappedException);
    }
}
