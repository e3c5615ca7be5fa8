/*
 * Recovers expired logins transparently. An auth error on any request other than the login itself
 * parks the request in a pending set, registers this handler as a login listener and starts a
 * login unless one is already running. When the login result arrives, the handler unregisters and
 * either re-adds every pending request to the Volley queue or fails them all with
 * LoginRequiredException. Every other error goes straight to the request's own error listener.
 */
package com.ixletix.android.campus.data.network;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonObjectRequest;
import com.ixletix.android.campus.util.CampusLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ErrorResponseHandlerImpl implements ErrorResponseHandler, LoginCallback<LoginResponse> {

    private static final String TAG = ErrorResponseHandler.class.getSimpleName();

    private final LoginController mLoginController;
    private final RequestQueue mRequestQueue;
    /**
     * Loops over this CopyOnWriteArraySet iterate over a snapshot while new errors keep arriving,
     * and an equal request added twice is kept once.
     */
    private final Set<JsonObjectRequest> mRequestSet;

    public ErrorResponseHandlerImpl(LoginController loginController,
                                    RequestQueue requestQueue) {
        if (loginController == null) {
            throw new IllegalArgumentException("Login controller cannot be null");
        }
        if (requestQueue == null) {
            throw new IllegalArgumentException("Request queue cannot be null");
        }
        mLoginController = loginController;
        mRequestQueue = requestQueue;
        mRequestSet = new CopyOnWriteArraySet<>();
    }

    @Override
    public void handleError(VolleyError error, JsonObjectRequest<?> request) {
        verifyParameters(error, request);
        // Excluding the login URL keeps a failed login request from parking itself and triggering
        // another login.
        if (error instanceof LoginRequiredException && !isLoginRequestUrl(request.getUrl())) {
            CampusLogger.log(TAG, "Auth error will be handled by error response handler");
            mRequestSet.add(request);
            mLoginController.addListener(this);
            // Requests that fail while a login is running wait for that login's result instead of
            // starting another one.
            if (!mLoginController.isLoginInProgress()) {
                mLoginController.clearSession();
                mLoginController.login();
            }
        } else {
            if (request.getErrorListener() != null) {
                CampusLogger.log(TAG, "passing an error to the original handler explicitly");
                request.getErrorListener().onErrorResponse(error);
            }
        }
    }

    private void verifyParameters(VolleyError error, JsonObjectRequest<?> request) {
        if (error == null) {
            throw new IllegalArgumentException("Error cannot be null");
        }
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
    }

    @Override
    public void onSuccess(LoginResponse result) {
        // Unregistering before replaying means a replayed request that fails again with an auth
        // error registers this handler anew.
        mLoginController.removeListener(this);
        repeatRequests();
    }

    @Override
    public void onError(LoginException exception) {
        mLoginController.removeListener(this);
        // Each pending request receives a new LoginRequiredException, not the LoginException from
        // the login.
        deliverError(new LoginRequiredException());
    }

    private void repeatRequests() {
        for (JsonObjectRequest request : mRequestSet) {
            mRequestQueue.add(request);
        }
        mRequestSet.clear();
    }

    private void deliverError(VolleyError error) {
        CampusLogger.log(TAG, "delivering an error (" + error + ") to all requests in the queue: " + mRequestSet.size());
        for (JsonObjectRequest request : mRequestSet) {
            //to make sure that the error listener is not null
            if (request.getErrorListener() != null) {
                request.getErrorListener().onErrorResponse(error);
            }
        }
        mRequestSet.clear();
    }

    private boolean isLoginRequestUrl(String url) {
        // Uses a plain substring match on the URL, and a null URL counts as not a login URL.
        return url != null && url.contains("twotor_user_login");
    }
}
