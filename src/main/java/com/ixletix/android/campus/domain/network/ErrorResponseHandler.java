package com.ixletix.android.campus.domain.network;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.network.json.JsonObjectRequest;

/**
 * Handles the errors of the JSON requests before they reach the request's own listener.
 */
public interface ErrorResponseHandler {

    void handleError(VolleyError error, JsonObjectRequest<?> request);
}
