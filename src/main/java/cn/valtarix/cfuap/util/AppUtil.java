/*
 * Static helpers for the UI and device: WebView bridge clean-up, dp-to-pixel conversion, screen
 * size, the Android ID, image-file-to-base64 encoding, the current year and icon tinting.
 */
package cn.valtarix.cfuap.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

public class AppUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 移除系统注入 WebView 的 JS 接口（Android 4.2 以下的漏洞）
	 */
	public static void filte14(WebView webView) {
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getMoibleWidth(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getMoibleHeight(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null Android ID becomes an empty string, so callers never get null.
		return id == null ? "" : id;
	}

	/** 图片文件转 base64，失败返回空字符串 */
	public static String imageToBase64(String path) {
		// An empty or null path returns an empty string without touching the file system.
		if (StringUtil.isEmpty(path)) {
			return "";
		}
		try (FileInputStream in = new FileInputStream(new File(path))) {
			// The buffer is sized from available(), and the copy is cut to the bytes actually
			// read. A read that returns -1 becomes 0, giving an empty encoding.
			byte[] data = new byte[in.available()];
			int n = in.read(data);
			return new String(cn.valtarix.cfuap.util.base64.Base64.encode(
					java.util.Arrays.copyOf(data, Math.max(n, 0))), "utf-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getTimeByYear() {
		// Current year, for example "2024", taken from the default calendar.
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/** 按颜色给图标着色 */
	public static Bitmap porterDuffXfermode(Bitmap src, int color) {
		// Draws onto a new ARGB_8888 bitmap the same size as src, so src is left unchanged.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		// SRC_IN keeps each source pixel's alpha and replaces its colour with color, so the shape
		// is kept while the colour changes.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}
}
