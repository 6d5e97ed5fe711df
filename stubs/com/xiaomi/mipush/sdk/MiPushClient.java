// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient, obfuscated names):
// a = register with app id and key (answered through the app's receiver), n = registration id,
// g = unregister.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    /** The first registration is answered later, as a "register" command result to the app's receiver. */
    public static void a(final Context context, String appId, String appKey) {
        if (prefs(context).getString("regId", null) == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String regId = UUID.randomUUID().toString().replace("-", "");
                    prefs(context).edit().putString("regId", regId).apply();
                    context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_COMMAND).setPackage(context.getPackageName())
                            .putExtra("command", "register").putExtra("resultCode", 0L)
                            .putStringArrayListExtra("arguments", new ArrayList<String>(Collections.singletonList(regId))));
                }
            });
        }
    }

    public static String n(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static void g(Context context) {
        prefs(context).edit().remove("regId").apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush_stub", Context.MODE_PRIVATE);
    }
}
