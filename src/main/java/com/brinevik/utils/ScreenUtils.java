package com.brinevik.utils;

import android.content.Context;

/**
 * Screen figures the key preview needs to place its window.
 */
public class ScreenUtils {

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
