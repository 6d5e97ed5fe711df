// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient, obfuscated names):
// a = register with app id and key, n = registration id, g = unregister.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

    public static void a(Context context, String appId, String appKey) {
        SharedPreferences p = prefs(context);
        if (p.getString("regId", null) == null) {
            p.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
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
