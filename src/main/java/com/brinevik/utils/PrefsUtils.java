/*
 * Reads and writes typed values in one private SharedPreferences file, mbank_prefs, fetched from
 * the application instance on every call, so YTBaseApplication.getInstance must already return the
 * running application. Writes use apply, which changes the in-memory values at once and saves to
 * disk in the background.
 */
package com.brinevik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinevik.android.application.YTBaseApplication;

/** The app's one preference file, reached through the application instance. */
public class PrefsUtils {
	private static final String NAME = "mbank_prefs";

	private static SharedPreferences prefs() {
		return YTBaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// An absent key gives null here; the two-argument form returns the given default.
		return prefs().getString(key, null);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static String getStringOrDefault(String key, String def) {
		return getString(key, def);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}
}
