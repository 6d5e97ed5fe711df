/*
 * Exercises fingerprint login against a stubbed login service and Robolectric's fingerprint
 * sensor. Setup registers two users whose fingerprint is bound to this device's unique id, turns
 * on the fingerprint system feature and gives the shadow sensor one enrolled finger. Each test
 * first logs in by password, logs out, and reaches the login screen again through the guide. It
 * then makes the sensor fail or succeed and checks the screen started, the stored FingerLogin flag
 * and the login state. The process state is reset before each test and the app stopped after it.
 */
package cn.com.valtarix.mbs.android.module.launch;

import static cn.com.valtarix.mbs.android.module.launch.LoginTest.loginAfterLogout;
import static cn.com.valtarix.mbs.android.module.launch.LoginTest.started;
import static cn.com.valtarix.mbs.android.module.launch.LoginTest.passwordLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.launch.view.LoginFingerprintActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import stub.bank.LoginEndpoints;
import testsupport.AppStart;

/** Fingerprint login (type 3) on the device the user turned it on for; the sensor is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private AppStart app;
    /**
     * Login endpoint stub shared by setUp and the tests; a test rebinds a user's device through
     * it.
     */
    private final LoginEndpoints login = new LoginEndpoints();
    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        AppStart.freshProcess();
        app = new AppStart();
        app.bank.add(login);
        // The id the app reads for this device, so the fingerprint bindings below match it.
        String device = DeviceInfoUtil.getUniqueId(context);
        login.addUser("110101199001011234", "13800000001", "abc123", "Zhang San").fingerprint(device);
        login.addUser("220102198505052345", "13900000002", "pass88", "Li Si").fingerprint(device);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // Kept so tests can drive authentication results; hardware presence and one enrolled
        // fingerprint are set before any screen asks the sensor.
        sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Password login (which reports the fingerprint state), logout, then the guide's login link. */
    private Activity fingerprintScreen(String phone, String password) throws Exception {
        final Activity first = passwordLogin(app, phone, password);
        // FingerLogin must already read true after the password login, before the logout that
        // leads back to the login screen.
        assertTrue(PrefsUtils.getBoolean("FingerLogin", false));
        return loginAfterLogout(app, first);
    }

    @Test
    public void wrongFingerThenMatchLogsIn() throws Exception {
        final Activity screen = fingerprintScreen("13800000001", "abc123");
        assertEquals(LoginFingerprintActivity.class, screen.getClass());
        sensor.authenticationFails();
        assertEquals(context.getString(R.string.hint_finger_discern_error), ShadowToast.getTextOfLatestToast());
        // Leaving the screen and coming back listens again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        sensor.authenticationSucceeds();
        assertTrue(AppStart.await(() -> started(screen, MainActivity.class)));
        assertEquals("Zhang San", UserManager.getInstance().getUserInfo().getIDNAME());
    }

    @Test
    public void fingerprintMovedToAnotherPhoneIsRefused() throws Exception {
        final Activity screen = fingerprintScreen("13900000002", "pass88");
        // Rebinding the user to another device after the screen is open means the successful match
        // below no longer fits the binding the stub holds.
        login.user("13900000002").device("another-phone");
        sensor.authenticationSucceeds();
        // The default is true, so the wait ends only once FingerLogin is stored as false, not
        // while the key is absent.
        assertTrue(AppStart.await(() -> !PrefsUtils.getBoolean("FingerLogin", true)));
        assertFalse(UserManager.getInstance().isLoggedIn());
        Dialog dialog = LoginTest.awaitMessage(null);
        assertTrue(((TextView) dialog.findViewById(R.id.tvContent)).getText().toString().contains("S80690"));
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertTrue(started(screen, LoginActivity.class));
    }

    @Test
    public void fifthFailedFingerTurnsFingerprintOff() throws Exception {
        Activity screen = fingerprintScreen("13800000001", "abc123");
        // Five failed reads in a row; the checks below run right after them, without waiting.
        for (int i = 0; i < 5; i++) {
            sensor.authenticationFails();
        }
        assertFalse(PrefsUtils.getBoolean("FingerLogin", true));
        assertTrue(started(screen, LoginActivity.class));
        assertTrue(screen.isFinishing());
    }
}
