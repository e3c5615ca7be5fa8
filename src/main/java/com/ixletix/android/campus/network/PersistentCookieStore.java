/*
 * Keeps an in-memory map from host to cookies keyed by name, domain and path, alongside a map of
 * absolute expiry times. Each host's entries are mirrored into one preference string under "host_"
 * plus the host. add and remove rewrite every host they change, and removeAll wipes all host
 * entries. Loading skips cookies that have already expired and rebuilds max-age from the time
 * left; lookups filter out expired cookies without deleting them. The public methods are
 * synchronized on the instance, which guards both maps.
 */
package com.ixletix.android.campus.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixletix.android.campus.util.CampusLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link CookieStore} that keeps its cookies in SharedPreferences, so the LMS session survives
 * a restart. Cookies are grouped by the host they came from; each host's cookies are saved as one
 * JSON array. Every instance reads the saved cookies when it is created.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String TAG = PersistentCookieStore.class.getSimpleName();

    /**
     * Besides the host entries, load skips keys without HOST_PREFIX and removeAll leaves them in
     * place.
     */
    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String HOST_PREFIX = "host_";

    /**
     * Field names inside each saved cookie object. A saved object without the name field throws,
     * which drops the rest of that host on load; the other fields fall back to defaults.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_PATH = "path";
    private static final String KEY_EXPIRES = "expires";
    private static final String KEY_SECURE = "secure";
    private static final String KEY_HTTP_ONLY = "http_only";
    private static final String KEY_VERSION = "version";

    private final SharedPreferences mPreferences;

    /**
     * host -> (name|domain|path -> cookie)
     */
    private final Map<String, Map<String, HttpCookie>> mCookies = new HashMap<>();

    /**
     * Absolute expiry (ms) per cookie; -1 for cookies that last the session, which are kept too.
     */
    private final Map<HttpCookie, Long> mExpiries = new HashMap<>();

    public PersistentCookieStore(Context context) {
        // The application context keeps the store from holding on to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load();
    }

    private void load() {
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            // Skips keys that are not host entries and values that are not strings.
            if (!entry.getKey().startsWith(HOST_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            String host = entry.getKey().substring(HOST_PREFIX.length());
            // The try covers the whole host array, so a malformed object drops it and the objects
            // after it, while cookies already loaded from that host stay in memory.
            try {
                JSONArray array = new JSONArray((String) entry.getValue());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // A missing expires field reads as -1, a session cookie.
                    long expires = json.optLong(KEY_EXPIRES, -1);
                    // A time equal to now already counts as expired.
                    if (expires != -1 && expires <= System.currentTimeMillis()) {
                        continue;
                    }
                    // The name is required; a missing value becomes the empty string.
                    HttpCookie cookie = new HttpCookie(json.getString(KEY_NAME), json.optString(KEY_VALUE, ""));
                    if (json.has(KEY_DOMAIN)) {
                        cookie.setDomain(json.getString(KEY_DOMAIN));
                    }
                    if (json.has(KEY_PATH)) {
                        cookie.setPath(json.getString(KEY_PATH));
                    }
                    cookie.setSecure(json.optBoolean(KEY_SECURE));
                    cookie.setHttpOnly(json.optBoolean(KEY_HTTP_ONLY));
                    cookie.setVersion(json.optInt(KEY_VERSION, 0));
                    // Converts the milliseconds left to whole seconds, truncated: 90,500 ms left
                    // gives a max-age of 90. Session cookies keep -1.
                    cookie.setMaxAge(expires == -1 ? -1 : (expires - System.currentTimeMillis()) / 1000);
                    putInMemory(host, cookie, expires);
                }
            } catch (JSONException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
    }

    private void putInMemory(String host, HttpCookie cookie, long expires) {
        Map<String, HttpCookie> hostCookies = mCookies.get(host);
        if (hostCookies == null) {
            // LinkedHashMap keeps insertion order, so saved arrays and lookups list cookies in
            // arrival order; a replaced key keeps its first position.
            hostCookies = new LinkedHashMap<>();
            mCookies.put(host, hostCookies);
        }
        HttpCookie previous = hostCookies.put(cookieKey(cookie), cookie);
        // The old expiry is removed before the new one is put. HttpCookie equality compares name,
        // domain and path, so old and new can be the same map key, and removing after the put
        // would delete the new entry.
        if (previous != null) {
            mExpiries.remove(previous);
        }
        mExpiries.put(cookie, expires);
    }

    private static String cookieKey(HttpCookie cookie) {
        // For example "sid|b.c|/"; a null domain or path appears as "null" in the key.
        return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    /**
     * Rewrites the host's whole array; a missing or empty host map removes its preference key
     * instead.
     */
    private void save(String host) {
        Map<String, HttpCookie> hostCookies = mCookies.get(host);
        SharedPreferences.Editor editor = mPreferences.edit();
        if (hostCookies == null || hostCookies.isEmpty()) {
            editor.remove(HOST_PREFIX + host);
        } else {
            JSONArray array = new JSONArray();
            try {
                for (HttpCookie cookie : hostCookies.values()) {
                    JSONObject json = new JSONObject();
                    json.put(KEY_NAME, cookie.getName());
                    json.put(KEY_VALUE, cookie.getValue());
                    if (cookie.getDomain() != null) {
                        json.put(KEY_DOMAIN, cookie.getDomain());
                    }
                    if (cookie.getPath() != null) {
                        json.put(KEY_PATH, cookie.getPath());
                    }
                    Long expires = mExpiries.get(cookie);
                    // A cookie with no recorded expiry is saved as -1 and comes back as a session
                    // cookie.
                    json.put(KEY_EXPIRES, expires == null ? -1 : expires);
                    json.put(KEY_SECURE, cookie.getSecure());
                    json.put(KEY_HTTP_ONLY, cookie.isHttpOnly());
                    json.put(KEY_VERSION, cookie.getVersion());
                    array.put(json);
                }
            } catch (JSONException e) {
                // After a failure the array still holds the cookies written before it, and that
                // partial array is stored.
                CampusLogger.logE(TAG, e.getMessage());
            }
            editor.putString(HOST_PREFIX + host, array.toString());
        }
        // apply writes the preference asynchronously.
        editor.apply();
    }

    private static String hostOf(URI uri) {
        // A null URI or host becomes the empty key; lowercasing makes host lookups
        // case-insensitive.
        return uri == null || uri.getHost() == null ? "" : uri.getHost().toLowerCase();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String host = hostOf(uri);
        // java.net.CookieManager gives a cookie without a domain the host, plus ".local" for a host
        // without dots such as localhost; the plain host is what web views and lookups expect.
        if (cookie.getDomain() == null || cookie.getDomain().equalsIgnoreCase(host + ".local")) {
            // For example, host "localhost" with domain "localhost.local" is stored with domain
            // "localhost".
            cookie.setDomain(host);
        }
        if (host.isEmpty()) {
            // Without a host from the URI, the domain minus its leading dot names the host, so
            // ".b.c" is stored under "b.c". A cookie with neither ends up under the empty host.
            host = cookie.getDomain().startsWith(".") ? cookie.getDomain().substring(1) : cookie.getDomain();
        }

        // A max-age of 0 is the deletion signal; nothing is stored for it.
        if (cookie.getMaxAge() == 0) {
            // An expired cookie deletes the stored one, under whichever host it was saved.
            Map<String, HttpCookie> hostCookies = mCookies.get(host);
            if (hostCookies != null) {
                HttpCookie removed = hostCookies.remove(cookieKey(cookie));
                mExpiries.remove(removed);
            }
            // Also sweeps every other host for a cookie with the same name, domain and path,
            // saving each host that changed.
            remove(null, cookie);
        } else {
            // For example, a max-age of 3600 gives now plus 3,600,000 ms; a negative max-age gives
            // -1 for a session cookie.
            long expires = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
            putInMemory(host, cookie, expires);
        }
        // Runs in both branches, so the deleting branch also rewrites this host's entry.
        save(host);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        String host = hostOf(uri);
        List<HttpCookie> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, HttpCookie>> entry : mCookies.entrySet()) {
            for (HttpCookie cookie : entry.getValue().values()) {
                // A cookie is returned if it is stored under exactly this host or its domain
                // matches the host. Each cookie lives in one host map, so none is listed twice.
                if (!isExpired(cookie) && (entry.getKey().equals(host) || domainMatches(cookie.getDomain(), host))) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    /**
     * ".b.c" and "b.c" both match hosts "b.c" and "a.b.c" but not "ab.c". An empty host or a null
     * domain never matches.
     */
    private static boolean domainMatches(String domain, String host) {
        if (domain == null || host.isEmpty()) {
            return false;
        }
        String plainDomain = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase();
        return host.equals(plainDomain) || host.endsWith("." + plainDomain);
    }

    /**
     * A cookie with no recorded expiry, or with -1, counts as live.
     */
    private boolean isExpired(HttpCookie cookie) {
        Long expires = mExpiries.get(cookie);
        return expires != null && expires != -1 && expires <= System.currentTimeMillis();
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        for (Map<String, HttpCookie> hostCookies : mCookies.values()) {
            for (HttpCookie cookie : hostCookies.values()) {
                if (!isExpired(cookie)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    /**
     * Builds one http URI per host key in memory; a host that cannot form a URI is logged and
     * skipped.
     */
    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (String host : mCookies.keySet()) {
            try {
                result.add(new URI("http", host, null, null));
            } catch (URISyntaxException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * A null URI searches every host; otherwise only the URI's host is searched. Cookies match by
     * name, domain and path rather than by identity. Each host that lost a cookie is saved, and
     * the result is true if any cookie was removed.
     */
    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = false;
        for (Iterator<Map.Entry<String, Map<String, HttpCookie>>> it = mCookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Map<String, HttpCookie>> entry = it.next();
            if (uri != null && !entry.getKey().equals(hostOf(uri))) {
                continue;
            }
            HttpCookie stored = entry.getValue().remove(cookieKey(cookie));
            if (stored != null) {
                mExpiries.remove(stored);
                removed = true;
                save(entry.getKey());
            }
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        // True when any host map existed before the clear.
        boolean hadCookies = !mCookies.isEmpty();
        mCookies.clear();
        mExpiries.clear();
        SharedPreferences.Editor editor = mPreferences.edit();
        // Only host entries are removed from the preference file.
        for (String key : mPreferences.getAll().keySet()) {
            if (key.startsWith(HOST_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
        return hadCookies;
    }
}
