package com.ixletix.android.campus.network.https;

import com.ixletix.android.campus.util.CampusLogger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Supplies the socket factory for the app's HTTPS connections. Server certificates are checked
 * against the platform's trusted CAs; nothing is trusted blindly.
 */
public final class HttpsTrustManager {

    private static final String TAG = HttpsTrustManager.class.getSimpleName();

    private HttpsTrustManager() {
    }

    /**
     * @return a TLS socket factory backed by the platform trust store, or null when TLS cannot be
     * set up (the caller then falls back to its bundled keystore)
     */
    public static SSLSocketFactory getTrustSSLSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }
}
