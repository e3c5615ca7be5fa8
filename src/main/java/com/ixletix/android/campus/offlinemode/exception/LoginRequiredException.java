package com.ixletix.android.campus.offlinemode.exception;

/**
 * Offline preparation of a module stopped because there is no session.
 */
public class LoginRequiredException extends Exception {

    public LoginRequiredException() {
    }
}
