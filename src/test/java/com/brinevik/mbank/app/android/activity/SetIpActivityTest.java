/*
 * Robolectric tests for SetIpActivity. They cover three cases: saved service and resource URLs,
 * which UrlHelper builds request addresses from and the screen shows again when reopened; the
 * toast shown when a screen is stopped while another process holds the foreground; and the screen
 * closing itself when TamperFlag is unset. Each test sets TamperFlag first, because setup finishes
 * the screen when the flag is false.
 */
package com.brinevik.mbank.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import android.widget.EditText;

import com.brinevik.guard.TamperFlag;
import com.brinevik.mbank.app.R;
import com.brinevik.net.UrlHelper;
import com.melvitix.powerenter.PEKbdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The server setting saved on SetIpActivity is where every request then goes, and the screens' guards. */
@RunWith(RobolectricTestRunner.class)
public class SetIpActivityTest {

    @Test
    public void savedUrlsPointTheAppAtThisMachine() {
        // Marks the start check as passed so setup keeps the screen open, unlike
        // screenOpenedWithoutSplashCloses.
        TamperFlag.setChecked(true);
        ActivityController<SetIpActivity> c = Robolectric.buildActivity(SetIpActivity.class).setup();
        SetIpActivity activity = c.get();
        ((EditText) activity.findViewById(R.id.setting_et_service_url)).setText(" http://127.0.0.1:9/mbs/ ");
        ((EditText) activity.findViewById(R.id.setting_et_resource_url)).setText("http://127.0.0.1:9/res");
        // Clicking update saves both fields; the spaces around the service URL are gone when the
        // screen is reopened below, so they are trimmed before saving.
        activity.findViewById(R.id.setting_bt_update).performClick();

        assertEquals("http://127.0.0.1:9/mbs/common/appVerUpdate.do", UrlHelper.getUrl("common/appVerUpdate.do"));
        // The resource URL has no trailing slash and the path starts with one, and the expected
        // result has exactly one slash between them.
        assertEquals("http://127.0.0.1:9/res/page/01/0101.html", UrlHelper.buildUrl("/page/01/0101.html"));

        // A new instance shows the saved value, so it was persisted rather than only held by the
        // first activity.
        SetIpActivity again = Robolectric.buildActivity(SetIpActivity.class).setup().get();
        assertEquals("http://127.0.0.1:9/mbs/",
                ((EditText) again.findViewById(R.id.setting_et_service_url)).getText().toString());
    }

    /** A screen stopped while another app's process is in front warns of hijacking; not if ours is. */
    @Test
    public void stoppedUnderAnotherAppWarnsOfHijacking() {
        TamperFlag.setChecked(true);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SetIpActivity> c = Robolectric.buildActivity(SetIpActivity.class).setup();
        // Our own package is in front, so stopping the screen must not show a toast.
        foreground(app, app.getPackageName());
        // Pause then stop, the order a screen goes through when it leaves the foreground.
        c.pause().stop();
        assertNull(ShadowToast.getLatestToast());

        c = Robolectric.buildActivity(SetIpActivity.class).setup();
        // Now a different process is the only one in the foreground and ours is in the background,
        // which is the case that gets reported.
        foreground(app, "com.example.overlay");
        c.pause().stop();
        // The toast text is the app name, a space, then the HijackingTip string.
        assertEquals(app.getString(R.string.app_name) + " " + app.getString(R.string.HijackingTip),
                ShadowToast.getTextOfLatestToast());
        // The secure keyboard, covered the same way, warns too.
        Robolectric.buildActivity(PEKbdActivity.class, new Intent().putExtra("saEditTextName", "PWD")).setup().pause();
        // Only pause is driven for the keyboard, so its warning already comes on pause, before any
        // stop.
        assertEquals("安全键盘已进入后台，为保障您的安全，请关闭安全键盘", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Replaces ActivityManager's process list with two entries: our package as pid 1 and
     * processName as pid 2, which is always foreground. When processName is our own package, both
     * are foreground; otherwise ours is set to background.
     */
    private static void foreground(Application app, String processName) {
        ActivityManager.RunningAppProcessInfo ours = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        ours.importance = processName.equals(app.getPackageName())
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(processName, 2, null);
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(ours, other));
    }

    /** A screen opened without going through Splash closes itself. */
    @Test
    public void screenOpenedWithoutSplashCloses() {
        // An unset flag stands for a start that skipped Splash, and the screen must finish during
        // setup.
        TamperFlag.setChecked(false);
        SetIpActivity activity = Robolectric.buildActivity(SetIpActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
