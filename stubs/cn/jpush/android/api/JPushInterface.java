// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), members the app calls: start,
// stop, crash handler off, and the registration id this install is reached under.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stub";
    /** The app keeps its own crash handling; the stand-in installs none. */
    public static void stopCrashHandler(Context context) {
    }

    /** The first start is answered later, as a REGISTRATION broadcast to the app's receiver. */
    public static void init(final Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        if (getRegistrationID(context).isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
                    prefs(context).edit().putString("registration_id", id).apply();
                    context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                            .setPackage(context.getPackageName()).putExtra("cn.jpush.android.REGISTRATION_ID", id));
                }
            });
        }
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    /** The id is made on first start and kept for the install; "" until it arrives. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
