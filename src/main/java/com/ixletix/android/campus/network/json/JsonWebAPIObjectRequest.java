/*
 * Adds an "Api-key" header to a JsonObjectRequest and otherwise behaves the same way. getHeaders
 * builds a new map holding the key, then copies the parent's headers into it. Builder reuses the
 * parent's fields and validation, adds only the key, and picks the body or params constructor by
 * the same rule.
 */
package com.ixletix.android.campus.network.json;

import com.android.volley.AuthFailureError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.network.HandledDataRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class JsonWebAPIObjectRequest<T> extends JsonObjectRequest<T> {
    /**
     * Builder does not check this value, so it may be null.
     */
    private String apiKey;

    private JsonWebAPIObjectRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
									TypeReference<T> responseType, ResponseParser responseParser,
                                    ErrorResponseHandler errorResponseHandler, HandledDataRequestCallback<T> callback,
                                    boolean caching, String apiKey) {
        super(method, url, params, headers, responseType, responseParser, errorResponseHandler, callback, caching);
        this.apiKey = apiKey;
    }

    private JsonWebAPIObjectRequest(int method, String url, Map<String, String> headers,  String requestBody, TypeReference<T> responseType, ResponseParser responseParser,
                                    ErrorResponseHandler errorResponseHandler, HandledDataRequestCallback<T> callback,
                                    boolean caching, String apiKey) {
        super(method, url, headers, requestBody, responseType, responseParser, errorResponseHandler, callback, caching);
        this.apiKey = apiKey;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> superParams = super.getHeaders();
        Map<String, String> params = new HashMap<>();
        // The key is put before the parent's headers are copied, so a configured header with
        // exactly the name "Api-key" replaces it.
        params.put("Api-key", apiKey);
        if (superParams != null)
            params.putAll(superParams);
        return params;
    }

    public static final class Builder<T> extends JsonObjectRequest.Builder<T> {
        private String apiKey;

        /**
         * Returns the parent Builder type, but build() is overridden, so calling build() at the
         * end of a chain still creates a JsonWebAPIObjectRequest.
         */
        public JsonObjectRequest.Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        @Override
        public JsonWebAPIObjectRequest<T> build() {
            // Same checks as the parent; the API key is not among them.
            checkParameters();
            return mRequestBody != null ?  new JsonWebAPIObjectRequest<>(mMethod, mUrl,  mHeaders, mRequestBody, mResponseType,
                    mResponseParser, mErrorResponseHandler,
                    mCallback, mCache, apiKey) : new JsonWebAPIObjectRequest<T>(mMethod, mUrl, mParams, mHeaders, mResponseType,
                                        mResponseParser, mErrorResponseHandler,
                                        mCallback, mCache, apiKey);
        }
    }
}
