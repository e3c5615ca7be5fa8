/*
 * Collects request parameters as string key/value pairs through a fluent builder, then returns
 * them either as a Map or as a query string. Every add method writes into the one HashMap held by
 * a single private VolleyParams instance, so a later put with an existing key replaces the earlier
 * value. The constructor is private, so the Builder is the only way to create that map.
 */
package com.ixletix.android.campus.network.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletix.android.campus.CampusConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VolleyParams {

    public static class Builder {

        private VolleyParams mVolleyParams;

        public Builder() {
            mVolleyParams = new VolleyParams();
        }

        public Builder addParam(String key, String value) {
            mVolleyParams.mParameters.put(key, value);
            return this;
        }

        public Builder addParams(@NonNull Map<String, String> params) {
            mVolleyParams.mParameters.putAll(params);
            return this;
        }

        /**
         * Add to {@link Map} parameter if value is not null or empty
         */
        public Builder addIfNotNull(String key, String value) {
            // TextUtils.isEmpty is true for both null and "", so neither is stored, while "x" is
            // stored.
            if (!TextUtils.isEmpty(value)) {
                mVolleyParams.mParameters.put(key, value);
            }
            return this;
        }

        /**
         * Add to {@link Map} parameter casting value if object to {@link String} object.
         */
        public Builder addCastParam(String key, Object value) {
            // String.valueOf gives "5" for the number 5 and the text "null" for a null object, so
            // unlike addIfNotNull an entry is always stored.
            mVolleyParams.mParameters.put(key, String.valueOf(value));
            return this;
        }

        public Builder addUserId(Context context) {
            mVolleyParams.mParameters.put("userid",
                    CampusConfig.getInstance(context).getUserIdString());
            return this;
        }

        public Builder addJsonObject(String key, Object object) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // NON_NULL leaves null-valued fields out of the JSON; any serialization failure is
                // caught below and only printed, so no entry is added and the chain still
                // continues.
                mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                mVolleyParams.mParameters.put(key, mapper.writeValueAsString(object));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return this;
        }

        public Map<String, String> build() {
            // Hands out the builder's own map, not a copy, so later add calls on the same builder
            // also show up in it.
            return mVolleyParams.mParameters;
        }

        public String getParamsAs(boolean encode) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                // Entries come out in HashMap iteration order, not in the order they were added.
                for (Map.Entry<String, String> entry : mVolleyParams.mParameters.entrySet()) {
                    // addParam can store a null value; such entries are skipped rather than
                    // written as "key=null".
                    if (entry.getValue() != null) {
                        // The first written entry gets '?' and each later one '&', so {a=1, b=2}
                        // gives "?a=1&b=2" and an empty map gives "".
                        if (encodedParams.length() == 0) {
                            encodedParams.append('?');
                        } else {
                            encodedParams.append('&');
                        }
                        encodedParams.append(!encode ? entry.getKey() :
                                URLEncoder.encode(entry.getKey(), "UTF-8"));
                        encodedParams.append('=');
                        encodedParams.append(!encode ? entry.getValue() :
                                URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                // The JVM always supports UTF-8, so this checked exception is rewrapped as an
                // unchecked one.
                throw new RuntimeException("Encoding not supported: UTF-8", uee);
            }
        }
    }

    private Map<String, String> mParameters;

    private VolleyParams() {
        mParameters = new HashMap<>();
    }
}
