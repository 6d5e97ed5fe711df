// Stand-in for the Xiaomi push SDK receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver): a
// BroadcastReceiver that hands messages and command results, carried as intent extras, to the
// subclass hooks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_COMMAND = "com.xiaomi.mipush.COMMAND_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_COMMAND.equals(intent.getAction())) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("resultCode", -1));
            onCommandResult(context, message);
            if ("register".equals(message.a())) {
                onReceiveRegisterResult(context, message);
            }
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"), intent.getStringExtra("alias"),
                    intent.getStringExtra("userAccount"), intent.getStringExtra("topic"));
            String type = intent.getStringExtra("type");
            if ("clicked".equals(type)) {
                onNotificationMessageClicked(context, message);
            } else if ("arrived".equals(type)) {
                onNotificationMessageArrived(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
