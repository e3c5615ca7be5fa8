package com.ixletix.android.campus.data.login;

import android.text.TextUtils;

import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

/**
 * Checks applied to login input and to the sessions the server returns.
 */
final class ValidationUtils {

    private ValidationUtils() {
    }

    /**
     * Both the user name and the password must be non-empty.
     */
    static boolean areValidCredentials(String username, String password) {
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

    /**
     * A usable LMS session identifies a user: it has a positive user id.
     */
    static boolean isValidSession(LoginResponse session) {
        return session != null && session.id > 0;
    }

    /**
     * A usable green light session has the account's uuid.
     */
    static boolean isValidGreenLightSession(GreenlightDTO session) {
        return session != null && !TextUtils.isEmpty(session.uuid);
    }
}
