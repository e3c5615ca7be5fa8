/*
 * Applies typefaces looked up by name through FontCache to a TextView or a Paint; a null name or a
 * null cache result leaves the current typeface unchanged.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontHelper {
	public static void setCustomFont(TextView view, String fontName, Context context) {
		if (fontName != null) {
			Typeface tf = FontCache.get(fontName, context);
			if (tf != null) {
				view.setTypeface(tf);
			}
		}
	}

	public static void setCustomFont(Paint view, String fontName, Context context) {
		if (fontName != null) {
			Typeface tf = FontCache.get(fontName, context);
			if (tf != null) {
				view.setTypeface(tf);
			}

		}
	}
	/**
	 * Returns null for a null name without querying the cache.
	 */
	public static Typeface getFont(String fontName, Context context) {
		return fontName == null ? null : FontCache.get(fontName, context);
	}
}
