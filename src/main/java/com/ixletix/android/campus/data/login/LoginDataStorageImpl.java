/*
 * Persists login data in SharedPreferences obtained from SecurePreferencesFactory, under one key
 * per item. Credentials are two plain string entries that are returned only as a pair. Sessions
 * and the server configuration pass through write and read, which convert them to and from JSON
 * with JsonMapper. Saving null removes an entry, and reading a missing or unparseable entry yields
 * null, so callers see both cases alike. Every edit is committed with apply().
 */
package com.ixletix.android.campus.data.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.IOException;

/**
 * Keeps the LMS session, the green light session, the credentials and the server configuration
 * across starts, encrypted in the app's secure preferences. Objects are stored as JSON.
 */
public class LoginDataStorageImpl implements LoginDataStorage {

    private static final String TAG = LoginDataStorageImpl.class.getSimpleName();

    /**
     * Stored data is found only under these exact keys, so renaming one leaves values written
     * earlier unreachable.
     */
    private static final String KEY_SESSION = "login_session";
    private static final String KEY_GREEN_LIGHT_SESSION = "login_green_light_session";
    private static final String KEY_CREDENTIALS_LOGIN = "login_credentials_login";
    private static final String KEY_CREDENTIALS_PASSWORD = "login_credentials_password";
    private static final String KEY_SERVER_CONFIGURATION = "login_server_configuration";

    private final SharedPreferences mPreferences;

    public LoginDataStorageImpl(Context context) {
        // All reads and writes in this class go through this single preferences instance.
        mPreferences = SecurePreferencesFactory.getInstance(context).getSecurePreferences();
    }

    @Override
    public CredentialsDTO getCredentials() {
        String login = mPreferences.getString(KEY_CREDENTIALS_LOGIN, null);
        String password = mPreferences.getString(KEY_CREDENTIALS_PASSWORD, null);
        // A pair with only one half stored counts as no credentials.
        return login != null && password != null ? new CredentialsDTO(login, password) : null;
    }

    @Override
    public void saveCredentials(CredentialsDTO credentials) {
        // Saving null clears both entries instead of storing null values.
        if (credentials == null) {
            clearCredentials();
            return;
        }
        // Both halves go through one editor, so they are applied together.
        mPreferences.edit()
                .putString(KEY_CREDENTIALS_LOGIN, credentials.login)
                .putString(KEY_CREDENTIALS_PASSWORD, credentials.password)
                .apply();
    }

    @Override
    public void clearCredentials() {
        mPreferences.edit()
                .remove(KEY_CREDENTIALS_LOGIN)
                .remove(KEY_CREDENTIALS_PASSWORD)
                .apply();
    }

    @Override
    public LoginResponse getSession() {
        return read(KEY_SESSION, LoginResponse.class);
    }

    @Override
    public void saveSession(LoginResponse session) {
        write(KEY_SESSION, session);
    }

    @Override
    public void clearSession() {
        mPreferences.edit().remove(KEY_SESSION).apply();
    }

    @Override
    public GreenlightDTO getGreenLightSession() {
        return read(KEY_GREEN_LIGHT_SESSION, GreenlightDTO.class);
    }

    @Override
    public void saveGreenLightSession(GreenlightDTO session) {
        write(KEY_GREEN_LIGHT_SESSION, session);
    }

    @Override
    public void clearGreenLightSession() {
        mPreferences.edit().remove(KEY_GREEN_LIGHT_SESSION).apply();
    }

    @Override
    public ServerConfiguration getServerConfiguration() {
        return read(KEY_SERVER_CONFIGURATION, ServerConfiguration.class);
    }

    @Override
    public void saveConfiguration(ServerConfiguration configuration) {
        write(KEY_SERVER_CONFIGURATION, configuration);
    }

    private void write(String key, Object value) {
        // A null value, or a value that JsonMapper turns into a null string, removes the key, so a
        // later read returns null.
        String json = value == null ? null : JsonMapper.string(value);
        if (json == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, json).apply();
        }
    }

    /**
     * Null when nothing is stored or the stored JSON no longer maps to the class.
     */
    private <T> T read(String key, Class<T> type) {
        String json = mPreferences.getString(key, null);
        // A missing key and an empty stored string are both treated as nothing stored.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A parse failure is logged and returned as null, the same as absence; the entry
            // itself is left in place.
            return JsonMapper.objectOrThrow(json, type);
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }
}
