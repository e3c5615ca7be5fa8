/*
 * Turns a raw Volley response into a typed Response. The body is decoded with the charset from the
 * headers, checked for login error markers and then mapped with Jackson to the requested type.
 * Every failure becomes an error Response rather than a thrown exception.
 */
package com.ixletix.android.campus.data.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Perform basic custom parsing and error handling for the requests
 */
public class JsonResponseParser implements ResponseParser {

    private static final String TAG = JsonResponseParser.class.getSimpleName();
    private static final String ERROR_MESSAGE_UNAUTHORIZED = "user_login_required";
    private static final String ERROR_AUTHENTICATION_FAILED = "user_authentication_failed";

    /**
     * @param response the response to parse
     * @return the string with json
     */
    @Override
    public String getJson(NetworkResponse response) {
        String json = null;
        try {
            // Returns null when the charset is not supported, which parseResponse reports as a
            // ParseError.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
        return json;
    }

    @Override
    public <T> Response<T> parseResponse(NetworkResponse response, TypeReference<T> responseType) {
        Response<T> result;
        if (response == null) {
            result = Response.error(new EmptyResultException());
        } else {
            try {
                String jsonString = getJson(response);
                CampusLogger.log(TAG, jsonString);
                if (jsonString == null) {
                    result = Response.error(new ParseError());
                } else if (!TextUtils.isEmpty(jsonString) && (jsonString.contains(ERROR_MESSAGE_UNAUTHORIZED) || jsonString.contains(ERROR_AUTHENTICATION_FAILED))) {
                    result = Response.error(new LoginRequiredException());
                } else {
                    // A literal OK body is passed through as the string itself; the cast is
                    // unchecked, so it only holds up when T is String.
                    if (jsonString.equals("OK")) {
                        result = Response.success((T) jsonString, HttpHeaderParser.parseCacheHeaders(response));
                    } else {
                        T res = JsonMapper.objectOrThrow(jsonString, responseType);
                        // The cache headers from the response are attached to the success result
                        // so Volley can cache it.
                        result = Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
                    }
                }
            } catch (JsonMappingException e) {
                CampusLogger.log(TAG, e.toString());
                result = Response.error(new ParseError(e));
            } catch (JsonParseException e) {
                CampusLogger.logE(TAG, e.toString());
                result = Response.error(new ParseError(e));
            } catch (IOException e) {
                CampusLogger.logE(TAG, e.toString());
                result = Response.error(new ParseError(e));
            }
        }
        return result;
    }

}
