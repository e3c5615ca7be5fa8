package com.ixletix.android.campus.model.login.exception;

import com.android.volley.VolleyError;

/**
 * Base of the login failures. It is a {@link VolleyError} so that a login failure found while
 * parsing a response (LoginRequiredException) travels through Volley's error path like any other
 * request error.
 */
public class LoginException extends VolleyError {

    public LoginException() {
        super();
    }

    public LoginException(Exception wrappedException) {
        super(wrappedException);
    }
}
