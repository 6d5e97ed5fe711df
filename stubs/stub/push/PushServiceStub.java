// Stand-in for the three push services (JPush, Huawei HMS Push, Xiaomi MiPush) and the phone's push
// channel: a message sent to a device id reaches this install only when the id is the one its push
// SDK stand-in registered; the phone then shows the notification and hands its arrival and its tap
// to the app's receiver as broadcasts.
package stub.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public class PushServiceStub {
    private static final String CHANNEL = "push";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** JPush notification with its extras (JSON); the tap is broadcast as NOTIFICATION_OPENED. */
    public static boolean sendJPush(Context context, String registrationId, String title, String alert, String extras) {
        if (!registrationId.equals(registered(context, "jpush_stub", "registration_id"))
                || prefs(context, "jpush_stub").getBoolean("stopped", true)) {
            return false;
        }
        int id = NEXT_ID.getAndIncrement();
        Bundle extrasOut = new Bundle();
        extrasOut.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        extrasOut.putString("cn.jpush.android.ALERT", alert);
        extrasOut.putString("cn.jpush.android.EXTRA", extras);
        extrasOut.putInt("cn.jpush.android.NOTIFICATION_ID", id);
        show(context, id, title, alert, broadcast(context, id, "cn.jpush.android.intent.NOTIFICATION_OPENED", extrasOut), true);
        context.sendBroadcast(intent(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", extrasOut));
        return true;
    }

    /** Huawei notification; the tap is broadcast as a NOTIFICATION_OPENED event, which must remove it. */
    public static boolean sendHuawei(Context context, String token, String title, String content) {
        if (!token.equals(registered(context, "hms_stub", "token"))) {
            return false;
        }
        int id = NEXT_ID.getAndIncrement();
        Bundle extras = new Bundle();
        extras.putString("event", "NOTIFICATION_OPENED");
        extras.putInt("pushNotifyId", id);
        extras.putString("pushMsg", content);
        show(context, id, title, content, broadcast(context, id, "com.huawei.hms.push.EVENT", extras), false);
        return true;
    }

    /** Xiaomi notification with its payload: arrival and tap are broadcast as "arrived" and "clicked". */
    public static boolean sendXiaomi(Context context, String regId, String title, String description, String payload) {
        if (!regId.equals(registered(context, "mipush_stub", "regId"))) {
            return false;
        }
        int id = NEXT_ID.getAndIncrement();
        Bundle extras = new Bundle();
        extras.putString("content", payload);
        extras.putString("type", "clicked");
        show(context, id, title, description, broadcast(context, id, "com.xiaomi.mipush.RECEIVE_MESSAGE", extras), true);
        extras.putString("type", "arrived");
        context.sendBroadcast(intent(context, "com.xiaomi.mipush.RECEIVE_MESSAGE", extras));
        return true;
    }

    private static String registered(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    private static android.content.SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static Intent intent(Context context, String action, Bundle extras) {
        return new Intent(action).setPackage(context.getPackageName()).putExtras(extras);
    }

    private static PendingIntent broadcast(Context context, int id, String action, Bundle extras) {
        return PendingIntent.getBroadcast(context, id, intent(context, action, extras),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void show(Context context, int id, String title, String text, PendingIntent tap, boolean autoCancel) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(tap)
                .setAutoCancel(autoCancel)
                .build();
        manager.notify(id, notification);
    }
}
