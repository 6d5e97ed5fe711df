package cn.com.valtarix.mbs.android.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cn.com.valtarix.mbs.android.module.launch.view.LoginFingerprintActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;

import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.bank.LoginEndpoints;
import testsupport.AppStart;

/** A7 (session): Main, logged out with a saved account, asks login/queryGuesterAndFingerState.do. */
@RunWith(RobolectricTestRunner.class)
public class SessionStateTest {
    private AppStart app;
    private final LoginEndpoints login = new LoginEndpoints();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LoginTest.freshProcess();
        app = new AppStart();
        app.bank.add(login);
        String device = DeviceInfoUtil.getUniqueId(context);
        login.addUser("110101199001011234", "13800000001", "abc123", "Zhang San").gesture("1475", device).fingerprint(device);
        login.addUser("220102198505052345", "13900000002", "pass88", "Li Si").gesture("1475", "another-phone");
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(context));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void savedAccountGetsItsLoginWaysOnThisDeviceOnly() throws Exception {
        PrefsUtils.putString("ACCOUNT_NO", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, app.start()).create().get();
        assertTrue(AppStart.await(() -> PrefsUtils.getBoolean("FingerLogin", false)
                && PrefsUtils.getBoolean("GetureLogin", false)));
        main.gotoLogin();
        assertEquals(LoginFingerprintActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PrefsUtils.putString("ACCOUNT_NO", "13900000002");
        Robolectric.buildActivity(MainActivity.class, app.start()).create();
        assertTrue(AppStart.await(() -> !PrefsUtils.getBoolean("FingerLogin", true)
                && !PrefsUtils.getBoolean("GetureLogin", true)));
    }
}
