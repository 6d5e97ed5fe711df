// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), members the app calls: start,
// stop, crash handler off, and the registration id this install is reached under.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stub";
    /** The app keeps its own crash handling; the stand-in installs none. */
    public static void stopCrashHandler(Context context) {
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        getRegistrationID(context);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    /** The id is made on first start and kept for the install. */
    public static String getRegistrationID(Context context) {
        SharedPreferences p = prefs(context);
        String id = p.getString("registration_id", null);
        if (id == null && !p.getBoolean("stopped", true)) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            p.edit().putString("registration_id", id).apply();
        }
        return id == null ? "" : id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
