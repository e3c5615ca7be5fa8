/*
 * A Volley request whose response is parsed into T by a supplied ResponseParser, with successful
 * results sent to a callback and errors sent to a supplied ErrorResponseHandler. The body is
 * either a raw string sent as UTF-8 or url-encoded form params, depending on which constructor
 * Builder calls, and a non-null request body wins over params. After a successful parse, the raw
 * JSON and the result go to CacheHelper, keyed by the params' string form or by the URL. Builder
 * collects the fields, and checkParameters requires url, response type, parser and error handler
 * before anything is built.
 */
package com.ixletix.android.campus.network.json;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request for a json response from the provided url.
 *
 * @see Request.Method for supported methods.
 */
public class JsonObjectRequest<T> extends Request<T> {

    private final static String TAG = "NETWORK";
    /**
     * This constant is true, so every request URL and the names of all form params are
     * written to the log.
     */
    private final static boolean USE_DEBUG = true;
    private static final String PROTOCOL_CHARSET = "utf-8";
    private final TypeReference<T> mResponseType;
    private final Response.Listener<T> mListener;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final ResponseParser mResponseParser;
    private final ErrorResponseHandler mErrorResponseHandler;
    /**
     * Set only by the body constructor; when non-null, getBody sends it instead of params.
     */
    private String mRequestBody = null;
    /**
     * <p>Creates a new json request with the given method whose body is built from the given params.</p>
     */
    JsonObjectRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                      TypeReference<T> responseType,
                      ResponseParser responseParser, ErrorResponseHandler errorResponseHandler,
                      HandledDataRequestCallback<T> callback, boolean caching) {
        // The callback is also given to Volley as its error listener, but deliverError is
        // overridden below, so errors go to the handler.
        super(method, url, callback);
        // Controls Volley's own cache only; the CacheHelper store in parseNetworkResponse happens
        // whatever this flag is.
        setShouldCache(caching);
        this.mResponseType = responseType;
        this.mParams = params;
        mHeaders = headers;
        this.mListener = callback;
        mResponseParser = responseParser;
        mErrorResponseHandler = errorResponseHandler;

        if (USE_DEBUG)
            CampusLogger.log(TAG, url);
    }

    /**
     * <p>Creates a new json request with the given method sending the specified string as body.</p>
     */
    JsonObjectRequest(int method, String url, Map<String, String> headers, String requestBody,
                      TypeReference<T> responseType,
                      ResponseParser responseParser, ErrorResponseHandler errorResponseHandler,
                      HandledDataRequestCallback<T> callback, boolean caching) {
        super(method, url, callback);
        setShouldCache(caching);
        this.mResponseType = responseType;
        mRequestBody = requestBody;
        this.mListener = callback;
        // With no params, getParams returns null and the CacheHelper key falls back to the URL.
        mParams = null;
        mHeaders = headers;
        mResponseParser = responseParser;
        mErrorResponseHandler = errorResponseHandler;

        if (USE_DEBUG)
            CampusLogger.log(TAG, url);
    }

    @Override
    protected void deliverResponse(T response) {
        // Builder does not require a callback, so a null one simply drops the result.
        if (mListener != null)
            mListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The handler gets the error together with this request; Builder guarantees it is
        // non-null.
        mErrorResponseHandler.handleError(error, this);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Only key names are logged, joined by "&", e.g. params {a=1, b=2} log "loading params:
        // [a&b]" in the map's own order.
        if (USE_DEBUG && mParams != null) {
            StringBuilder paramsBuilder = new StringBuilder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                paramsBuilder.append(paramsBuilder.length() > 0 ? "&" : "").append(param.getKey());
            }
            CampusLogger.log("Info", "loading params: [" + paramsBuilder.toString() + "]");
        }
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers given here replace Volley's defaults instead of being merged with them.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = null;
        // On the params path, null or empty params give a null body, so nothing is sent.
        if (mRequestBody == null) {
            Map<String, String> params = getParams();
            if (params != null && params.size() > 0) {
                body = encodeParameters(params, getParamsEncoding());
            }
        } else {
            try {

                // If the encoding fails, the error is logged and the body stays null.
                body = mRequestBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                CampusLogger.logE(TAG,
                        "Unsupported Encoding while trying to get the bytes of %s using %s" +
                                mRequestBody + PROTOCOL_CHARSET);
            }
        }
        return body;
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        // Every pair gets a trailing '&', the last one too: {a=1, b="x y"} encodes as
        // "a=1&b=x+y&".
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unsupported encoding is turned into an unchecked exception instead of being
            // returned as a null body.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The parser decides both the result and whether the response counts as a success.
        final Response<T> parsedResponse = mResponseParser.parseResponse(response, mResponseType);
        if (parsedResponse.isSuccess()) {
            String json = mResponseParser.getJson(response);
            // Only non-empty JSON from successful responses goes to the cache; requests without
            // params share a key per URL, so two body requests to one URL use the same key.
            if (json != null && json.length() > 0) {
                CacheHelper.getInstance().storeIfSupported(mParams == null ? getUrl() : mParams.toString(), json,
                        parsedResponse
                                .result);
            }
        }
        return parsedResponse;
    }

    /**
     * Each setter returns the raw Builder, so chained calls lose T; build() validates the fields
     * and then picks a constructor.
     */
    public static class Builder<T> {

        /**
         * Defaults: no caching, and method 0, which is Volley's GET.
         */
        boolean mCache;
        protected HandledDataRequestCallback<T> mCallback;
        int mMethod;
        ResponseParser mResponseParser;
        ErrorResponseHandler mErrorResponseHandler;
        String mUrl, mRequestBody;
        TypeReference<T> mResponseType;
        Map<String, String> mHeaders;
        Map<String, String> mParams;

        public Builder setCache(boolean cache) {
            mCache = cache;
            return this;
        }

        public Builder setMethod(int method) {
            mMethod = method;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setRequestBody(String requestBody) {
            mRequestBody = requestBody;
            return this;
        }

        public Builder setResponseParser(ResponseParser parser) {
            mResponseParser = parser;
            return this;
        }

        public Builder setErrorResponseHandler(ErrorResponseHandler errorResponseHandler) {
            mErrorResponseHandler = errorResponseHandler;
            return this;
        }

        public Builder setResponseType(TypeReference<T> responseType) {
            mResponseType = responseType;
            return this;
        }

        public Builder setCallback(HandledDataRequestCallback<T> callback) {
            mCallback = callback;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }


        public JsonObjectRequest<T> build() {
            checkParameters();
            // A non-null request body chooses the body constructor, and any params set are
            // ignored.
            return mRequestBody != null ?  new JsonObjectRequest<>(mMethod, mUrl, mHeaders, mRequestBody, mResponseType,
                    mResponseParser, mErrorResponseHandler, mCallback, mCache) : new JsonObjectRequest<>(mMethod, mUrl,
                    mParams, mHeaders, mResponseType,
                    mResponseParser, mErrorResponseHandler, mCallback, mCache);
        }

        /**
         * Checks run in order and only the first missing field is reported: url or response type
         * throw IllegalArgumentException, parser or handler throw IllegalStateException. Callback,
         * method, params and headers are not checked.
         */
        void checkParameters() {
            if (mUrl == null || mUrl.length() == 0) {
                throw new IllegalArgumentException("Url cannot be null or empty");
            } else if (mResponseType == null) {
                throw new IllegalArgumentException("Response type cannot be null");
            } else if (mResponseParser == null) {
                throw new IllegalStateException("Response parser cannot be null");
            } else if (mErrorResponseHandler == null) {
                throw new IllegalStateException("Error response handler cannot be null");
            }
        }
    }

}
