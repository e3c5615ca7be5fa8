package com.ixletix.android.campus.model.login.exception;

/**
 * The server or the app found no valid session; the user has to log in again.
 */
public class LoginRequiredException extends LoginException {

    /**
     * True when the login screen should open without an error message.
     */
    private final boolean mSkipErrorMsg;

    public LoginRequiredException() {
        this(false);
    }

    public LoginRequiredException(boolean skipErrorMsg) {
        super();
        mSkipErrorMsg = skipErrorMsg;
    }

    public boolean isSkipErrorMsg() {
        return mSkipErrorMsg;
    }
}
