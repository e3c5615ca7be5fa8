package com.ixletix.android.campus.domain.login;

import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

import java.net.HttpCookie;

/**
 * Runs the login flow and holds the resulting session.
 */
public interface LoginController {

    /**
     * Logs in with the stored credentials or session.
     */
    void login();

    void login(String username, String password);

    void logout();

    void addListener(LoginCallback<LoginResponse> callback);

    void removeListener(LoginCallback<LoginResponse> callback);

    void onSSOLogin(HttpCookie session);

    LoginResponse getSession();

    GreenlightDTO getGreenLightSession();

    ServerConfiguration getServerConfiguration();

    void clearSession();

    boolean isLoginInProgress();
}
