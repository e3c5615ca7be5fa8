/*
 * Contract for persisting the credentials, the LMS session, the green light session and the server
 * configuration. Each item has a getter and a save method, and every item except the configuration
 * also has a clear method.
 */
package com.ixletix.android.campus.domain.login;

import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

/**
 * Persistent storage of the login data. The getters return null when nothing is stored.
 */
public interface LoginDataStorage {

    CredentialsDTO getCredentials();

    void saveCredentials(CredentialsDTO credentials);

    void clearCredentials();

    LoginResponse getSession();

    void saveSession(LoginResponse session);

    void clearSession();

    GreenlightDTO getGreenLightSession();

    void saveGreenLightSession(GreenlightDTO session);

    void clearGreenLightSession();

    ServerConfiguration getServerConfiguration();

    void saveConfiguration(ServerConfiguration configuration);
}
