/*
 * A LoginException subtype with a no-argument constructor and one that passes a wrapped exception
 * to the parent.
 */
package com.ixletix.android.campus.model.login.exception;

public class ConfigurationRetrieveException extends LoginException {

    public ConfigurationRetrieveException() {
        super();
    }

    public ConfigurationRetrieveException(Exception wrappedException) {
        super(wrappedException);
    }
}
