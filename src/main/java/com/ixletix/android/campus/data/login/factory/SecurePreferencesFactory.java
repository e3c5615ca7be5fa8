/*
 * Holds one SecurePreferences store, kept in a fixed file with a fixed password, and exposes typed
 * getters and setters for the video speed position and the user email. A lazily created shared
 * instance is available through getInstance, but the public constructor also allows separate
 * instances.
 */
package com.ixletix.android.campus.data.login.factory;

import android.content.Context;

import com.securepreferences.SecurePreferences;

public final class SecurePreferencesFactory {

    private static final String PASSWORD = "PREFS_PASSWORD_PLACEHOLDER";
    private static final String FILENAME = "prefs.xml";
    private static SecurePreferencesFactory mInstance = null;
    private final Context mContext;
    private SecurePreferences mSecurePreferences;

    /**
     * Get a Singleton instance of the class.
     *
     * @param context Application Context
     * @return SecurePreferencesFactory
     */
    public static SecurePreferencesFactory getInstance(final Context context) {
        // Only the first caller's context is used; later contexts are ignored once the instance
        // exists.
        if(mInstance == null) {
            mInstance = new SecurePreferencesFactory(context);
        }
        return mInstance;
    }

    /**
     * Creates a Secure Preferences Factory
     *
     * @param context Application Context
     */
    public SecurePreferencesFactory(Context context) {
        // The application context is kept so the instance does not hold on to an activity.
        mContext = context.getApplicationContext();
        mSecurePreferences = getSecurePreferences();
    }

    /**
     * @return SecurePreferences
     */
    public SecurePreferences getSecurePreferences() {
        // Each call opens a new SecurePreferences over the same file, while the getters and
        // setters use the one made in the constructor.
        return new SecurePreferences(mContext, PASSWORD, FILENAME);
    }

    public void setVideoSpeedPosition(int pos) {
        mSecurePreferences.edit().putInt("video_speed_position", pos).apply();
    }

    public int getVideoSpeedPosition() {
        // Returns position 1 when nothing has been stored yet.
        return mSecurePreferences.getInt("video_speed_position", 1);
    }

    public void setUserEmail(String email) {
        mSecurePreferences.edit().putString("user_email", email).apply();
    }

    public String getUserEmail() {
        // Returns an empty string, not null, when no email is stored.
        return mSecurePreferences.getString("user_email", "");
    }
}
