package com.ixletix.android.campus.domain.login;

import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

/**
 * Server calls of the login flow.
 */
public interface LoginNetworkController {

    /**
     * Logs in without credentials (the session cookie authenticates).
     */
    void login(LoginCallback<LoginResponse> callback);

    void login(String username, String password, LoginCallback<LoginResponse> callback);

    void loginGreenLight(String username, String password, LoginCallback<GreenlightDTO> callback);

    void fetchGreenLightSession(LoginCallback<GreenlightDTO> callback);

    /**
     * Blocking download of the server configuration; must not run on the main thread.
     */
    ServerConfiguration getServerConfiguration(AmazonConfig amazonConfig) throws LoginException;
}
