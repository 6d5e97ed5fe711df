/*
 * Picks one push provider per device brand at startup and keeps the resulting device ID and
 * device-type code in one shared instance. Run init first. HUAWEI and HONOR use HMS, XIAOMI uses
 * MiPush, and every other brand uses JPush, with JPush stopped on the first two. The receivers
 * later call setTargetDevId when an ID arrives, and setupContext when a JPush notification asks to
 * launch the app.
 */
package cn.com.valtarix.mbs.android.push;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.valtarix.mbs.util.ActivityUtil;
import cn.jpush.android.api.JPushInterface;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.push.TokenResult;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.brinevik.log.Logger;

/**
 * 推送工具
 *
 */
public class PushManager {

    /**
     * getInstance creates this lazily under the class lock, with a second null check so two racing
     * threads still build only one object.
     */
    private static PushManager instance;
    private String targetDevId = "";
    private String deviceType = "";

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public static void init(Application app) {
        Context context = app.getApplicationContext();

        JPushInterface.stopCrashHandler(context);

        // Matching uses the upper-cased brand, so "Huawei" and "HUAWEI" both take the HMS branch.
        switch (Build.BRAND.toUpperCase()) {
            case "HUAWEI":
            case "HONOR": {
                getInstance().setDeviceType("01");

                JPushInterface.stopPush(context);

                // 初始化 HMSAgent
                HMSAgent.init(app);
                // 获取Token，结果通过回调返回
                HMSAgent.a.a(new com.huawei.android.hms.agent.a.a.a() {
                    @Override
                    public void a(int i, TokenResult tokenResult) {
                        if (tokenResult != null && tokenResult.getTokenRes() != null) {
                            PushManager.getInstance().setTargetDevId(tokenResult.getTokenRes().getToken());
                        }
                    }
                });
                break;
            }
            case "XIAOMI": {
                getInstance().setDeviceType("00");

                JPushInterface.stopPush(context);

                MiPushClient.a(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
                getInstance().setTargetDevId(MiPushClient.n(context));
                break;
            }
            default: {
                getInstance().setDeviceType("90");

                JPushInterface.init(context);

                // An empty result is ignored by setTargetDevId, so a later REGISTRATION broadcast
                // handled in JIBroadcastReceiver can still fill in the ID.
                getInstance().setTargetDevId(JPushInterface.getRegistrationID(context));
                break;
            }
        }
    }

    public static void destroy(Application app) {
        MiPushClient.g(app.getApplicationContext());
        HMSAgent.destroy();
    }

    public String getTargetDevId() {
        return targetDevId;
    }

    public void setTargetDevId(String targetDevId) {
        // Example: with "" stored, "abc" is stored and logged; a second "abc", or a null or empty
        // value, leaves it unchanged.
        if (!TextUtils.isEmpty(targetDevId)&&!targetDevId.equals(this.targetDevId)) {
            Logger.debug("PushUtil", "targetDevId=" + targetDevId);
            this.targetDevId = targetDevId;
        }
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        Logger.debug("PushUtil", "deviceType=" + deviceType);
        this.deviceType = deviceType;
    }

    public void setupContext(Context context) {
        ActivityUtil.launchSplashIfBackground(context);
    }
}
