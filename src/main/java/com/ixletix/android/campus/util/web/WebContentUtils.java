/*
 * Static helpers that classify HTML by marker substrings and split a URL into its path and its
 * query parameters.
 */
package com.ixletix.android.campus.util.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class WebContentUtils {

    private WebContentUtils() {
    }

    @NonNull
    public static String getContentTypeFrom(@Nullable String html) {
        // Default value
        String type = "page";
        // Markers are tested in this order and the first hit wins, so html containing both
        // "oyster" and ".mp4" is typed "oyster"; null or empty html keeps "page".
        if (!TextUtils.isEmpty(html)) {
             if (html.contains("gd") && html.contains("guided-discussion")) {
             type = "blt";
             } else if (html.contains("wufoo") && html.contains("scripts") && html.contains("embed")
                            && html.contains("form.js")) {
             type = "wufoo";
             } else if (html.contains("flipbook-header")) {
             type = "flipbook";
             } else if (html.contains("oyster")) {
             type = "oyster";
             } else if (html.contains(".mp4") || html.contains(".webm")) {
             type = "video";
             }
        }
        return type;
    }

    public static String getUrlWithoutParams(String url) {
        // Cuts at the first "?", so "a/b?x=1" gives "a/b"; null, empty or query-free urls come
        // back unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    public static Map<String, String> parseParametersFrom(String url) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            // Pairs without "=" or without a value are skipped, values are not decoded, a repeated
            // name keeps its last value, and "a=1=2" maps a to "1".
            String[] paramArray = url.substring(url.indexOf("?") + 1).split("&");
            for (String paramPair : paramArray) {
                if (paramPair.contains("=")) {
                    String[] split = paramPair.split("=");
                    if (split.length > 1) {
                        params.put(split[0], split[1]);
                    }
                }
            }
        }
        return params;
    }

}
