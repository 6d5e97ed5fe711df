/*
 * Checks push delivery end to end for the channel the phone's brand selects. setUp starts the app
 * with the guide marked seen, expects Main and clears the recorded activity starts. Each test
 * reads the push id and device type the app reported to the bank stub. It then has the push stub
 * deliver a message to that id and taps the newest notification, with Main or a launcher on top.
 * The two application subclasses set the brand before the app's own onCreate; the test without a
 * Config uses the default application.
 */
package cn.com.valtarix.mbs.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.splash.view.SplashActivity;
import cn.com.valtarix.mbs.util.DeviceIdManager;

import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import stub.push.PushServiceStub;
import testsupport.AppStart;

/** A push message from the service the phone's brand picks, with the app open and in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private AppStart app;
    private Application context;
    private NotificationManager notifications;

    /**
     * The brand is set before super.onCreate so the app's start-up code already sees it.
     */
    public static class HuaweiPhone extends OBApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setBrand("HUAWEI");
            super.onCreate();
        }
    }

    public static class XiaomiPhone extends OBApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setBrand("Xiaomi");
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Marks the guide as seen so the start opens Main.
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(context));
        assertEquals(MainActivity.class.getName(), app.start().getComponent().getClassName());
        // Cleared so that the only start recorded after a tap is one the tap caused.
        shadowOf(context).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void jpushTapOpensSplashOnlyFromBackground() throws Exception {
        String id = reported("90");
        // Each message is tapped once with the app on top and once from the background; only the
        // background tap starts Splash.
        for (boolean open : new boolean[] {true, false}) {
            assertTrue(PushServiceStub.sendJPush(context, id, "账户变动", "入账 100.00", "{\"clickEvent\":\"launchApp\"}"));
            Notification shown = tap(open);
            assertEquals("入账 100.00", shown.extras.getString(Notification.EXTRA_TEXT));
            Intent started = shadowOf(context).getNextStartedActivity();
            if (open) {
                assertNull(started);
            } else {
                assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    @Config(application = HuaweiPhone.class)
    public void huaweiTapRemovesItsNotification() throws Exception {
        String token = reported("01");
        for (boolean open : new boolean[] {true, false}) {
            assertTrue(PushServiceStub.sendHuawei(context, token, "账户变动", "入账 200.00"));
            assertEquals("入账 200.00", tap(open).extras.getString(Notification.EXTRA_TEXT));
            // After each tap no notification stays active.
            assertEquals(0, notifications.getActiveNotifications().length);
        }
    }

    @Test
    @Config(application = XiaomiPhone.class)
    public void xiaomiMessageReachesOnlyTheReportedId() throws Exception {
        String regId = reported("00");
        // An id with one extra character appended is not the reported one, so the stub reports the
        // send as not delivered.
        assertTrue(!PushServiceStub.sendXiaomi(context, regId + "0", "账户变动", "入账 300.00", "{}"));
        for (boolean open : new boolean[] {true, false}) {
            assertTrue(PushServiceStub.sendXiaomi(context, regId, "账户变动", "入账 300.00", "{}"));
            assertEquals("入账 300.00", tap(open).extras.getString(Notification.EXTRA_TEXT));
        }
    }

    /** The push id the app reported to the bank at start, with its channel. */
    private String reported(String deviceType) {
        // Looks the device up by the app's own device uid and fails if its reported type differs
        // from the expected one.
        JsonObject device = app.bank.getDevice(DeviceIdManager.getInstance().getDeviceUid());
        assertEquals(deviceType, device.get("deviceType").getAsString());
        return device.get("targetDevId").getAsString();
    }

    /** Taps the newest notification while the app's screen (or the launcher's) is on top. */
    private Notification tap(boolean appOnTop) throws Exception {
        // A single running task decides what is on top of the phone when the notification is
        // tapped.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = appOnTop ? new ComponentName(context, MainActivity.class)
                : new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        java.util.List<Notification> all = shadowOf(notifications).getAllNotifications();
        // The newest notification is the last in the list; with none posted, this throws an index
        // error.
        Notification shown = all.get(all.size() - 1);
        // Fires the notification's PendingIntent as a tap would; idling then runs the work the app
        // posts in response.
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shown;
    }
}
