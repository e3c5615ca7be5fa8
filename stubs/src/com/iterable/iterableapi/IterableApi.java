// Stand-in for the Iterable marketing SDK (not served by any registry): logs device-token calls, sends nothing.
package com.iterable.iterableapi;

import android.content.Context;
import android.util.Log;

public class IterableApi {
    private static final String TAG = "IterableApi";
    private final String mEmail;

    private IterableApi(String email) {
        mEmail = email;
    }

    public static IterableApi sharedInstanceWithApiKey(Context context, String apiKey, String email, boolean debug) {
        return new IterableApi(email);
    }

    public void registerDeviceToken(String applicationName, String token) {
        Log.d(TAG, "register " + applicationName + " for " + mEmail);
    }

    public void disablePush(String iterableAppId, String gcmProjectNumber) {
        Log.d(TAG, "disable push for " + mEmail);
    }
}
