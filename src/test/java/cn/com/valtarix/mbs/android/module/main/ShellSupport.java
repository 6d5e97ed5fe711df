/*
 * Gives the main-shell tests a common fixture. Each test starts from a fresh process with a new
 * app start, and the start's bank stub answers through the login and shell endpoint groups, with
 * two users registered. setUp stores the current app version under name_app_version, so the start
 * opens Main rather than the guide. main() builds Main from the intent the start returns. login()
 * goes from the side menu's login row through the login screen's presenter and back into that same
 * Main controller. tearDown stops the app and resets the process again, so the next test begins
 * from the same state.
 */
package cn.com.valtarix.mbs.android.module.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.launch.presenter.LoginPresenter;
import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;

import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;
import com.google.gson.JsonObject;
import com.valtarix.mbs.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.bank.LoginEndpoints;
import stub.bank.ShellEndpoints;
import testsupport.AppStart;

/** Test support of the main-shell tests: the start with the login and shell stand-ins, logging in from the side menu. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellSupport {
    /**
     * Login ids of the two registered users; login() itself takes the phone numbers added for them
     * in setUp.
     */
    static final String ZHANG = "110101199001011234";
    static final String LI = "220102198505052345";
    /**
     * Image bytes that ShellTest has the shell stub serve as the first user's avatar.
     */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    AppStart app;
    /**
     * Endpoint groups owned by the test instance; tests add tasks and images to shell before
     * calling main().
     */
    final LoginEndpoints login = new LoginEndpoints();
    final ShellEndpoints shell = new ShellEndpoints();

    @Before
    public void setUp() throws Exception {
        // Run before AppStart is built, as in tearDown, so each test starts from the same process
        // state.
        AppStart.freshProcess();
        app = new AppStart();
        login.addUser(ZHANG, "13800000001", "abc123", "Zhang San");
        login.addUser(LI, "13900000002", "pass88", "Li Si");
        // The login group names no avatar; the user's HEAD_IMG is the id of the image this group serves.
        app.bank.add((endpoint, request, session) -> {
            // Only a login answer for a session holding loginId gains HEAD_IMG, e.g. "HEAD_" plus
            // the first user's id, which is the name ShellTest registers the avatar image under
            // with shell.addImage.
            JsonObject answer = login.handle(endpoint, request, session);
            if (answer != null && "login/HTLogin.do".equals(endpoint) && session.has("loginId")) {
                answer.getAsJsonObject("body").addProperty("HEAD_IMG", "HEAD_" + session.get("loginId").getAsString());
            }
            return answer;
        }).add(shell);
        // Marks the guide as already seen for this version, so app.start() leads to Main.
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
        AppStart.freshProcess();
    }

    /** Splash, then Main as the start opens it. */
    ActivityController<MainActivity> main() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, app.start()).setup();
    }

    /** Logs in from the side menu's login row, through the login screen's presenter, back to Main. */
    void login(ActivityController<MainActivity> main, String phone, String password) throws Exception {
        main.get().getUserView().getView().findViewById(R.id.tv_username).performClick();
        // The click only records the intent; the login screen is built from it by hand below.
        Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused and stopped as it would be under the login screen, so that restart()
        // later brings it back through its normal resume path.
        main.pause().stop();
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((LoginPresenter) ReflectionHelpers.getField(screen, "presenter")).requestLogin(password, phone, "", 0, "");
        // The login request completes asynchronously; the next activity the login screen starts is
        // the way back to Main.
        assertTrue(AppStart.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        // Delivering that intent to the existing controller keeps the same Main instance, so views
        // a test looked up before login show the logged-in state.
        main.newIntent(shadowOf(screen).getNextStartedActivity()).restart().resume();
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if root has no
     * view with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger pulls the view down from its top and lets go (a refresh). */
    static void pull(View view) {
        // Touch mode is switched on so the drag is handled as a finger gesture.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Down at y 0, move to y 300, up at y 300, all at x 10: a 300-pixel pull downward.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 10, step[1], 0));
        }
    }

    /**
     * Builds and sets up the activity that `from` started last, taking its class from the intent's
     * component name; without a recorded explicit intent this fails with a NullPointerException.
     */
    static Activity open(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                next).setup().get();
    }

}
