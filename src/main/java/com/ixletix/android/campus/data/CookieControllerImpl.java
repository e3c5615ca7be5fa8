/*
 * Shares cookies between the JVM-wide CookieHandler, which HttpURLConnection consults, and the web
 * views' CookieManager. The constructor reuses a PersistentCookieStore that is already installed
 * as the default handler's store, or creates one and installs a java.net.CookieManager over it.
 * Every instance therefore works on one store. setCookieAsync and clearCookieAsync post their work
 * to the main looper and run the callback there once that work is done. addSessionCookie writes to
 * both cookie managers on the calling thread.
 */
package com.ixletix.android.campus.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ixletix.android.campus.domain.CookieController;
import com.ixletix.android.campus.network.PersistentCookieStore;
import com.ixletix.android.campus.util.CampusLogger;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Installs a {@link java.net.CookieManager} over a {@link PersistentCookieStore} as the process's
 * {@link CookieHandler}, so every HttpURLConnection (Volley, downloads) sends and keeps the LMS
 * cookies across starts, and copies those cookies into the web views' cookie manager.
 * Callbacks run on the main thread.
 */
public class CookieControllerImpl implements CookieController {

    private static final String TAG = CookieControllerImpl.class.getSimpleName();

    private final Handler mMainHandler;
    private final PersistentCookieStore mCookieStore;

    public CookieControllerImpl(Context context) {
        mMainHandler = new Handler(Looper.getMainLooper());

        // Reusing the installed store keeps one store per process; without this check each new
        // instance would replace the default handler with a new manager over a new store.
        if (CookieHandler.getDefault() instanceof java.net.CookieManager
                && ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore() instanceof PersistentCookieStore) {
            mCookieStore = (PersistentCookieStore) ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore();
        } else {
            mCookieStore = new PersistentCookieStore(context);
            // A null policy makes java.net.CookieManager use its default policy, which accepts
            // cookies only from the original server.
            CookieHandler.setDefault(new java.net.CookieManager(mCookieStore, null));
        }
    }

    @Override
    public void setCookieAsync(final Runnable onFinished) {
        // The web CookieManager calls and the callback run on the main thread, in posting order
        // with other main-thread work.
        mMainHandler.post(() -> {
            CookieManager webCookies = CookieManager.getInstance();
            webCookies.setAcceptCookie(true);
            // Every stored cookie is copied; setWebCookie skips any cookie whose domain is null.
            for (HttpCookie cookie : mCookieStore.getCookies()) {
                setWebCookie(webCookies, cookie);
            }
            CampusLogger.log(TAG, "cookies set up");
            if (onFinished != null) {
                onFinished.run();
            }
        });
    }

    @Override
    public void clearCookieAsync(final Runnable onFinished) {
        mMainHandler.post(() -> {
            // The persistent store is emptied first, then the web views' cookies; onFinished runs
            // after both calls return.
            mCookieStore.removeAll();
            CookieManager.getInstance().removeAllCookies(null);
            CampusLogger.log(TAG, "cookies cleared");
            if (onFinished != null) {
                onFinished.run();
            }
        });
    }

    @Override
    public void addSessionCookie(HttpCookie session) {
        // The domain is needed both for the store URI and for the web cookie URL, so a cookie
        // without one is ignored.
        if (session == null || TextUtils.isEmpty(session.getDomain())) {
            return;
        }
        String host = session.getDomain().startsWith(".") ? session.getDomain().substring(1) : session.getDomain();
        try {
            // If building the URI throws, neither the store nor the web views receive the cookie;
            // the error is only logged.
            mCookieStore.add(new URI("http", host, "/", null), session);
            setWebCookie(CookieManager.getInstance(), session);
        } catch (URISyntaxException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
    }

    private static void setWebCookie(CookieManager webCookies, HttpCookie cookie) {
        if (cookie.getDomain() != null) {
            // For name "sid", value "abc" and path "/", this sets "sid=abc; path=/" on the
            // cookie's domain; the path part is left out when the path is null.
            webCookies.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue()
                    + (cookie.getPath() != null ? "; path=" + cookie.getPath() : ""));
        }
    }
}
