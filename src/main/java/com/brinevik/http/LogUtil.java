/*
 * Static logging gate over android.util.Log: each method writes only when its Android priority is
 * at or above logLevel, and setDebugMode switches between logging everything and logging nothing.
 */
package com.brinevik.http;

import android.util.Log;

public class LogUtil {
    public static int logLevel = Log.VERBOSE;

    public static void setDebugMode(boolean enabled) {
        if(enabled) {
            logLevel = Log.VERBOSE;
        } else {
            // ASSERT is above every priority used here, so debug, for example, checks DEBUG (3) >=
            // ASSERT (7), which fails, and nothing is logged.
            logLevel = Log.ASSERT;
        }
    }

    public static void verbose(String tag, String msg) {
        if(Log.VERBOSE >= logLevel) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if(Log.DEBUG >= logLevel) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if(Log.INFO >= logLevel) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if(Log.ERROR >= logLevel) {
            Log.e(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if(Log.WARN >= logLevel) {
            Log.w(tag, msg, tr);
        }
    }

    public static void errorWithCause(String tag, String msg, Throwable tr) {
        if(Log.ERROR >= logLevel) {
            Log.e(tag, msg, tr);
        }
    }

}
