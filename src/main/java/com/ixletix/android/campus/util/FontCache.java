package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, kept for the process so each font file is read once.
 */
public final class FontCache {

    private static final String TAG = FontCache.class.getSimpleName();

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontCache() {
    }

    /**
     * @param name font file name in the assets folder, e.g. "proxima_nova_regular.ttf"
     * @return the typeface, or null when the asset cannot be loaded
     */
    public static Typeface get(String name, Context context) {
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(name);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), name);
                    CACHE.put(name, typeface);
                } catch (RuntimeException e) {
                    CampusLogger.logE(TAG, "Font asset " + name + " not loaded: " + e.getMessage());
                }
            }
            return typeface;
        }
    }
}
