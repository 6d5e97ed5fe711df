package com.brinevik.safe;

import android.content.Context;

/**
 * Start-up security hook. Its callers show only that it runs first, with the application and a
 * flag; it keeps both for the security components that ask later.
 */
public class YTSafe {
	private static Context appContext;
	private static boolean debugMode;

	public static void init(Context context, boolean debug) {
		appContext = context.getApplicationContext();
		debugMode = debug;
	}
}
