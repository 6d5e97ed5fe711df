/*
 * Thin gate over android.util.Log. Each method logs only when its Android priority is at or above
 * the static level, so raising level silences the lower priorities for every caller.
 */
package com.brinevik.log;

import android.util.Log;

public class Logger {

    public static int level = Log.VERBOSE;

    /**
     * ASSERT (7) is above ERROR (6), the highest priority checked here, so every method stops
     * logging.
     */
    public static void disableLogging() {
        level = Log.ASSERT;
    }

    public static void debug(String tag, String message) {
        if (Log.DEBUG >= level) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (Log.INFO >= level) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (Log.WARN >= level) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (Log.ERROR >= level) {
            Log.e(tag, message);
        }
    }

    public static void debug(String tag, String message, Throwable tr) {
        if (Log.DEBUG >= level) {
            Log.d(tag, message, tr);
        }
    }

    public static void error(String tag, String message, Throwable tr) {
        if (Log.ERROR >= level) {
            Log.e(tag, message, tr);
        }
    }

    /**
     * The message is formatted only after the level check passes, so suppressed calls skip
     * String.format.
     */
    public static void debug(String tag, String msgFormat, Object... args) {
        if (Log.DEBUG >= level) {
            Log.d(tag, String.format(msgFormat, args));
        }
    }

}
