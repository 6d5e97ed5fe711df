/*
 * Reads and writes three string settings in one private SharedPreferences file named by DB: a
 * token and the toolbar background and text colors. Each setter writes synchronously with commit
 * and returns whether the write succeeded. Each getter returns a fixed default when its key is
 * absent.
 */
package cn.valtarix.cfuap.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePerferenceUtil {
    public static String DB = "sdk_db";

    public static String TOKEN = "token";

    /**
     * These hex color strings are returned until the matching setter has stored a value.
     */
    private static final String DEFAULT_TOOLBAR_BG="#fafafa";

    private static final String DEFAULT_TOOLBAR_TEXT_COLOR="#444444";

    public static String TOOLBAR_BG = "toolbar_bg";

    public static String TOOLBAR_TEXT_COLOR = "toolbar_text_color";

    public static boolean setToken(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(DB, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        return editor.putString(TOKEN, value).commit();
    }

    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB, context.MODE_PRIVATE);

        // Until setToken has stored a value, this returns the literal placeholder text, never
        // null.
        return sp.getString(TOKEN, "YOUR_DEFAULT_TOKEN");
    }

    public static boolean setToolbarBg(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(DB, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        return editor.putString(TOOLBAR_BG, value).commit();
    }

    public static String getToolbarBg(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB, context.MODE_PRIVATE);

        return sp.getString(TOOLBAR_BG, DEFAULT_TOOLBAR_BG);
    }

    public static boolean setToolbarTextColor(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(DB, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        return editor.putString(TOOLBAR_TEXT_COLOR, value).commit();
    }

    /**
     * Returns the stored string as is. Parsing it as a color is left to the caller.
     */
    public static String getToolbarTextColor(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB, context.MODE_PRIVATE);

        return sp.getString(TOOLBAR_TEXT_COLOR, DEFAULT_TOOLBAR_TEXT_COLOR);
    }
}
