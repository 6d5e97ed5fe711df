// Stand-in for Huawei HMS agent (com.huawei.android.hms.agent.HMSAgent): init/destroy and the push
// part `HMSAgent.a.a(handler)`, which hands a device token of this install to the handler.
package com.huawei.android.hms.agent;

import android.app.Application;

import com.huawei.hms.support.api.push.TokenResult;

import java.util.UUID;

public class HMSAgent {
    private static Application app;

    public static boolean init(Application application) {
        app = application;
        return true;
    }

    public static void destroy() {
        app = null;
    }

    /** Push: getToken. */
    public static class a {
        public static void a(com.huawei.android.hms.agent.a.a.a handler) {
            if (app == null) {
                handler.a(-1, null);
                return;
            }
            String token = app.getSharedPreferences("hms_stub", 0).getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                app.getSharedPreferences("hms_stub", 0).edit().putString("token", token).apply();
            }
            handler.a(0, new TokenResult(token));
        }
    }
}
