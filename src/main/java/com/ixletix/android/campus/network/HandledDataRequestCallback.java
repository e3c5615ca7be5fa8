/*
 * Base Volley listener that classifies every response before subclasses see it. Null replies, and
 * BaseResponse replies with no body, become EmptyResultException; BaseResponse replies with a
 * false status become UnknownResponseException; everything else goes to onSuccess. Cached JSON can
 * be replayed separately through deliverCacheResponse.
 */
package com.ixletix.android.campus.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.error.UnknownResponseException;
import com.ixletix.android.campus.network.json.JsonMapper;

public abstract class HandledDataRequestCallback<T> implements Response.Listener<T>, Response.ErrorListener {

    public abstract void onSuccess(T result);

    /**
     * Example: a BaseResponse with status true and an empty body is still routed as
     * EmptyResultException, because the body check comes before the status check.
     */
    public void onResponse(T response) {
        if (response == null) {
            onErrorResponse(new EmptyResultException());
        } else if (response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            boolean isEmptyServerReply = baseResponse.body == null || baseResponse.body.length == 0;
            if (isEmptyServerReply) {
                onErrorResponse(new EmptyResultException());
            } else {
                if (baseResponse.status) {
                    onSuccess(response);
                } else {
                    onErrorResponse(new UnknownResponseException());
                }
            }
        } else {
            // Responses not derived from BaseResponse carry no status, so any non-null value
            // counts as success.
            onSuccess(response);
        }
    }

    public void onErrorResponse(VolleyError error) {
        // no-op by default, subclasses override
    }

    /**
     * Parses the cached JSON and passes a non-null result to {@link #onCacheResponse(Object)}
     */
    public void deliverCacheResponse(String jsonString, TypeReference<T> object) {
        // A null or empty string skips parsing entirely.
        if (!TextUtils.isEmpty(jsonString)) {
            T result = JsonMapper.object(jsonString, object);
            if (result != null) {
                onCacheResponse(result);
            }
        }
    }

    /**
     * Called by {@link #deliverCacheResponse(String, TypeReference)} with the result parsed from cached JSON
     */
    public void onCacheResponse(@NonNull T response) {
        // NO OP
    }
}
