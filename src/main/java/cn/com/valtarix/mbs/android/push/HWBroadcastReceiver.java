/*
 * Handles Huawei push callbacks. A new token goes to the shared PushManager as the device ID, and
 * pass-through payloads are only decoded and logged. Notification-open and button-click events
 * dismiss the matching notification before the event goes on to PushReceiver.
 */
package cn.com.valtarix.mbs.android.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.brinevik.log.Logger;

/**
 * 华为推送，接收结果的Receiver
 *
 */
public class HWBroadcastReceiver extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // setTargetDevId ignores an empty token or one equal to the stored ID, so a repeated
        // callback neither changes nor re-logs it.
        PushManager.getInstance().setTargetDevId(token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            Logger.debug("HWBroadcastReceiver", "content=" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Logger.debug("HWBroadcastReceiver", "onEvent=" + event.name());
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId reads as 0, which the check below treats as no notification
            // to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            Logger.debug("HWBroadcastReceiver", "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (notifyId != 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notifyId);
                }
            }
        }

        Logger.debug("HWBroadcastReceiver", "message=" + extras.getString("pushMsg"));
        // Calling the parent last keeps its default handling for every event, including those not
        // matched above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        // callback for push server status
    }
}
