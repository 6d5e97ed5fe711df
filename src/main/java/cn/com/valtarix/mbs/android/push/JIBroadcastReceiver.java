/*
 * Handles JPush broadcasts by intent action. A registration broadcast stores its ID in
 * PushManager, while custom messages and received notifications are only logged. For an opened
 * notification, the extra is parsed as JSON, and a clickEvent of launchApp hands the context to
 * PushManager.setupContext. Intents without extras are dropped before any action is checked.
 */
package cn.com.valtarix.mbs.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinevik.log.Logger;

import org.json.JSONObject;

public class JIBroadcastReceiver extends BroadcastReceiver {
    /**
     * This key and value are what the opened notification's JSON extra must hold, e.g.
     * {"clickEvent":"launchApp"}, to trigger setupContext.
     */
    public static final String CLICK_EVENT = "clickEvent";
    public static final String EVENT_LAUNCH_APP = "launchApp";
    private static final String TAG = "JIBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        String message = bundle.getString("cn.jpush.android.EXTRA");
        Logger.debug(TAG, "onReceive - " + intent.getAction());
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.debug(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            PushManager.getInstance().setTargetDevId(regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.debug(TAG, "收到了自定义消息。消息内容是：" +
                    bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Logger.debug(TAG, "收到了通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger.debug(TAG, "用户点击打开了通知");
            try {
                JSONObject jsonObject = new JSONObject(message);
                // optString yields an empty string when the key is absent, so such notifications
                // do nothing beyond logging.
                String event = jsonObject.optString(CLICK_EVENT);
                if (EVENT_LAUNCH_APP.equals(event)) {
                    PushManager.getInstance().setupContext(context);
                }
            } catch (Exception e) {
                // An extra that cannot be parsed as JSON lands here and is logged, not rethrown.
                Logger.debug(TAG, "not json");
            }
        } else {
            Logger.debug(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

}
