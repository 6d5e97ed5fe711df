/*
 * Exercises setting a gesture, gesture login and gesture reset against a stubbed login service,
 * drawing patterns as touch events on the pattern view. The first user starts with no gesture, and
 * the second with gesture 1475 bound to this device. Tests reach screens either through
 * LoginTest's password login, logout and guide helpers, or by building a gesture screen directly
 * with the extras a web page passes. They then check dialogs, toasts, the stored GetureLogin flag
 * and whether the stub still holds a gesture.
 */
package cn.com.valtarix.mbs.android.module.launch;

import static cn.com.valtarix.mbs.android.module.launch.LoginTest.awaitMessage;
import static cn.com.valtarix.mbs.android.module.launch.LoginTest.loginAfterLogout;
import static cn.com.valtarix.mbs.android.module.launch.LoginTest.passwordLogin;
import static cn.com.valtarix.mbs.android.module.launch.LoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.launch.view.LockShowActivity;
import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;

import com.valtarix.mbs.R;
import com.brinevik.android.widget.gesturelock.LockPatternView;
import com.brinevik.mbank.app.android.activity.gesturelock.LockResetActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.bank.LoginEndpoints;
import testsupport.AppStart;

/** Gesture set (login/setGesture.do), gesture login (type 2) and gesture reset. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    private AppStart app;
    private final LoginEndpoints login = new LoginEndpoints();
    private final String device = DeviceInfoUtil.getUniqueId(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        AppStart.freshProcess();
        app = new AppStart();
        app.bank.add(login);
        login.addUser("110101199001011234", "13800000001", "abc123", "Zhang San");
        login.addUser("220102198505052345", "13900000002", "pass88", "Li Si").gesture("1475", device);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Draws the cells (digits row*3+col) across the pattern view with one finger. */
    static void draw(Activity activity, String cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lpvPassword);
        // A 300-pixel square; the points below are the centers of a 3x3 grid of 100-pixel cells on
        // it.
        view.layout(0, 0, 300, 300);
        // The loop runs once more than the string is long, and the extra pass sends ACTION_UP at
        // the last cell. For 0125 the events are DOWN (50,50), MOVE (150,50), MOVE (250,50), MOVE
        // (250,150) and UP (250,150). cells must not be empty, since charAt(-1) would throw.
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Cell n sits at column n%3 and row n/3, and the point is its center; cell 5 gives
            // (250,150).
            MotionEvent event = MotionEvent.obtain(0, 0, action, cell % 3 * 100 + 50, cell / 3 * 100 + 50, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A screen the web pages open (setGesture / checkGesture), with the bridge's extras. */
    private static Activity fromPage(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("trackFlag", "N");
        intent.putExtra("trackParam", "");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void setGestureThenLogInWithIt() throws Exception {
        Activity loginScreen = passwordLogin(app, "13800000001", "abc123");
        final Activity setting = fromPage(LockSettingActivity.class);
        // The pattern is drawn twice before the setting screen finishes and the stub records the
        // gesture.
        draw(setting, "0125");
        draw(setting, "0125");
        assertTrue(AppStart.await(() -> setting.isFinishing()));
        assertTrue(PrefsUtils.getBoolean("GetureLogin", false));
        assertTrue(login.user("13800000001").hasGesture());

        final Activity lock = loginAfterLogout(app, loginScreen);
        assertEquals(LockShowActivity.class, lock.getClass());
        // A wrong pattern is drawn first and must bring a message carrying EB0004; the right
        // pattern drawn after it still logs in.
        draw(lock, "0367");
        String message = ((TextView) awaitMessage(null).findViewById(R.id.tvContent)).getText().toString();
        assertTrue(message, message.contains("EB0004"));
        draw(lock, "0125");
        assertTrue(AppStart.await(() -> started(lock, MainActivity.class)));
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void resetChecksTheOldGestureFirst() throws Exception {
        passwordLogin(app, "13900000002", "pass88");
        assertTrue(PrefsUtils.getBoolean("GetureLogin", false));
        final Activity reset = fromPage(LockResetActivity.class);
        draw(reset, "0125");
        // String.valueOf turns a missing toast into the text null, so the wait keeps polling
        // instead of throwing until a toast containing 4 appears.
        assertTrue(AppStart.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("4")));
        // A wrong old gesture must not move on to the setting screen; only the stored 1475 does.
        assertFalse(started(reset, LockSettingActivity.class));
        assertEquals("密码验证失败，请重新绘制", ((TextView) reset.findViewById(R.id.tvInputTip)).getText().toString());
        draw(reset, "1475");
        assertTrue(AppStart.await(() -> started(reset, LockSettingActivity.class)));
    }

    @Test
    public void fifthWrongGestureTurnsGestureOffAndOffersPassword() throws Exception {
        final Activity lock = loginAfterLogout(app, passwordLogin(app, "13900000002", "pass88"));
        Dialog message = null;
        for (int i = 1; i <= 5; i++) {
            draw(lock, "0125");
            // Passing the previous dialog makes each pass wait for a new message, so all five
            // attempts are answered before the checks.
            message = awaitMessage(message);
        }
        // After the fifth wrong pattern the stub no longer holds a gesture for the user.
        assertFalse(login.user("13900000002").hasGesture());
        message.findViewById(R.id.btnConfirm).performClick();
        assertTrue(started(lock, LoginActivity.class));
    }
}
