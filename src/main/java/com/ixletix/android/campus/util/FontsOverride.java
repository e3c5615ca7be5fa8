package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the platform's default typefaces (Typeface.SERIF, Typeface.MONOSPACE, ...) with a
 * font from the assets, so every view using that default family shows the app font.
 */
public final class FontsOverride {

    private static final String TAG = FontsOverride.class.getSimpleName();

    private FontsOverride() {
    }

    /**
     * @param staticTypefaceFieldName name of the static field of {@link Typeface} to replace, e.g. "SERIF"
     * @param fontAssetName           font file name in the assets folder
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = FontCache.get(fontAssetName, context);
        if (typeface == null) {
            return;
        }
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
    }
}
