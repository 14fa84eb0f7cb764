package com.zendanor.bowker.android.reader.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

/**
 * Typefaces loaded from the app's assets, each loaded once and then shared.
 */
public class UiUtil {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	/**
	 * Returns null when the asset cannot be loaded, so callers keep their default typeface.
	 */
	public static Typeface get(Context context, String assetPath) {
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				try {
					cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
				} catch (RuntimeException e) {
					Log.e("UiUtil", "Could not get typeface '" + assetPath + "'", e);
					return null;
				}
			}
			return cache.get(assetPath);
		}
	}
}
