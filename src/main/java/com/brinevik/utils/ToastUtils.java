/*
 * Shows short or long toasts. showReusedToast keeps one static toast built on the application
 * context, so that no Activity is held, and on later calls it only changes the text before showing
 * it again.
 */
package com.brinevik.utils;

import android.content.Context;
import android.widget.Toast;

/** Toasts; the reused one replaces the text of the toast still showing. */
public class ToastUtils {
	private static Toast reused;

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showReusedToast(Context context, String msg) {
		if (reused == null) {
			reused = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			reused.setText(msg);
		}
		reused.show();
	}
}
