package cn.com.mivoro.libcommon.util;

import android.util.Log;

/** Library log helper: one tag for the whole SDK layer. */
public final class XLogger {
    private static final String TAG = "XLogger";

    private XLogger() {}

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
