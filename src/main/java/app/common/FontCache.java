/*
 * Caches typefaces from assets by path in one shared Hashtable, so each font is read once. A
 * failed load returns null and is not cached, so the next call tries again.
 */
package app.common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class FontCache {
	public static final FontCache INSTANCE = new FontCache();

	private FontCache() {
	}

	private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

	public Typeface loadTypeface(String fontPath, Context context) {
		Typeface tf = typefaceCache.get(fontPath);
		if (tf == null) {
			try {
				tf = Typeface.createFromAsset(context.getAssets(), fontPath);
			} catch (Exception e) {
				return null;
			}
			typefaceCache.put(fontPath, tf);
		}
		return tf;
	}
}
