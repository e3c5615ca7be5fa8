package com.ixletix.android.campus.domain;

import java.net.HttpCookie;

/**
 * Keeps the LMS session cookie that the web views and the HTTP stack share.
 */
public interface CookieController {

    /**
     * Sets up the cookie store asynchronously; {@code onFinished} runs when it is done.
     */
    void setCookieAsync(Runnable onFinished);

    /**
     * Removes the stored cookies asynchronously; {@code onFinished} runs when it is done.
     */
    void clearCookieAsync(Runnable onFinished);

    /**
     * Adds the session cookie obtained by an SSO login.
     */
    void addSessionCookie(HttpCookie session);
}
