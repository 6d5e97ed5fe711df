/*
 * Reads two values from the context's display metrics: the screen width in pixels, and the
 * density, which is pixels per dp.
 */
package cn.com.valtarix.mbs.util;

import android.content.Context;

/**
 * 屏幕尺寸与密度。
 */
public class ScreenUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕密度，1dp对应的像素数 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
