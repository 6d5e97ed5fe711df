package cn.com.valtarix.mbs.android.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.launch.presenter.LoginPresenter;
import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;

import com.brinevik.mbank.app.android.activity.VersionsInfoActivity;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;
import com.google.gson.JsonObject;
import com.valtarix.mbs.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.bank.LoginEndpoints;
import stub.bank.ShellEndpoints;
import testsupport.AppStart;

/** A7: the main shell from the app's start: tabs, side menu logged out and in, avatar, versions, logout. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    static final String ZHANG = "110101199001011234";
    static final String LI = "220102198505052345";
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    AppStart app;
    final LoginEndpoints login = new LoginEndpoints();
    final ShellEndpoints shell = new ShellEndpoints();

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
        login.addUser(ZHANG, "13800000001", "abc123", "Zhang San");
        login.addUser(LI, "13900000002", "pass88", "Li Si");
        // The login group names no avatar; the user's HEAD_IMG is the id of the image this group serves.
        app.bank.add((endpoint, request, session) -> {
            JsonObject answer = login.handle(endpoint, request, session);
            if (answer != null && "login/HTLogin.do".equals(endpoint) && session.has("loginId")) {
                answer.getAsJsonObject("body").addProperty("HEAD_IMG", "HEAD_" + session.get("loginId").getAsString());
            }
            return answer;
        }).add(shell);
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Splash, then Main as the start opens it. */
    ActivityController<MainActivity> main() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, app.start()).setup();
    }

    /** Logs in from the side menu's login row, through the login screen's presenter, back to Main. */
    void login(ActivityController<MainActivity> main, String phone, String password) throws Exception {
        main.get().getUserView().getView().findViewById(R.id.tv_username).performClick();
        Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((LoginPresenter) ReflectionHelpers.getField(screen, "presenter")).requestLogin(password, phone, "", 0, "");
        assertTrue(AppStart.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        main.newIntent(shadowOf(screen).getNextStartedActivity()).restart().resume();
    }

    static String text(Activity activity, View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Activity open(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                next).setup().get();
    }

    @Test
    public void sideMenuLoggedOutThenLoggedInThenLogout() throws Exception {
        shell.addImage("HEAD_" + ZHANG, PNG);
        shell.addTask(ZHANG, "T1", "0", "Bill", "Your bill is ready", "2026-12-01");
        shell.addTask(ZHANG, "T2", "0", "Rate", "Rates change", "2026-12-02");
        ActivityController<MainActivity> controller = main();
        final MainActivity main = controller.get();
        View menu = main.getUserView().getView();
        assertTrue(AppStart.describe(main), AppStart.describe(main).contains("首页 | 存款 | 贷款 | 账户"));
        assertEquals(main.getString(R.string.click_login), text(main, menu, R.id.tv_username));
        assertEquals(View.GONE, menu.findViewById(R.id.login_out).getVisibility());

        menu.findViewById(R.id.tvVersionInfo).performClick();
        Activity versions = open(main);
        assertEquals(VersionsInfoActivity.class, versions.getClass());
        assertTrue(AppStart.describe(versions).contains("V1.2.5"));

        login(controller, "13800000001", "abc123");
        assertEquals("Zhang San", text(main, menu, R.id.tv_username));
        assertTrue(AppStart.await(() -> "2".equals(text(main, menu, R.id.tv_messageNum))));
        assertEquals(View.VISIBLE, main.findViewById(R.id.flMsg).getVisibility());
        // The avatar came through common/downImage.do into the image cache.
        assertTrue(AppStart.await(() -> PrefsUtils.getString("UP_URL_NAME").startsWith("file://")));
        assertTrue(new File(PrefsUtils.getString("UP_URL_NAME").substring(7)).length() > 0);

        menu.findViewById(R.id.login_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirm).performClick();
        assertTrue(AppStart.await(() -> !UserManager.getInstance().isLoggedIn()
                && main.getString(R.string.click_login).equals(text(main, menu, R.id.tv_username))));
        assertEquals(View.GONE, menu.findViewById(R.id.message).getVisibility());
    }
}
