package com.brinevik.android.widget.keyboard.view;

import android.content.Context;

/**
 * Screen figures the key preview needs to place its window.
 */
class ScreenUtils {

	static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
