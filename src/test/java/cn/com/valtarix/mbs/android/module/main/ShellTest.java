/*
 * Drives the main shell from the app's start through ShellSupport's fixture. The first test goes
 * through the logged-out side menu, the versions screen, opening and closing the menu and each
 * tab. It then logs in and checks the name, message count, cached avatar and logout. The second
 * seeds a saved account with device-bound gesture or fingerprint login and checks which
 * quick-login screen the menu's login row opens. The last checks that the selected tab survives
 * logout. Tests seed the stubs before calling main(), since setUp only registers users.
 */
package cn.com.valtarix.mbs.android.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.com.valtarix.mbs.android.module.launch.view.LockShowActivity;
import cn.com.valtarix.mbs.android.module.launch.view.LoginFingerprintActivity;
import cn.com.valtarix.mbs.android.module.main.view.DepositFragment;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;

import com.brinevik.mbank.app.android.activity.VersionsInfoActivity;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.valtarix.mbs.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppStart;

/** The main shell from the app's start: tabs, side menu logged out and in, avatar, versions, logout. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends ShellSupport {

    @Test
    public void sideMenuLoggedOutThenLoggedInThenLogout() throws Exception {
        // The name matches the HEAD_IMG that ShellSupport's login wrapper adds, so this image
        // becomes the avatar after login.
        shell.addImage("HEAD_" + ZHANG, PNG);
        // Two tasks for the first user; after login the message badge is expected to read 2.
        shell.addTask(ZHANG, "T1", "0", "Bill", "Your bill is ready", "2026-12-01");
        shell.addTask(ZHANG, "T2", "0", "Rate", "Rates change", "2026-12-02");
        ActivityController<MainActivity> controller = main();
        final MainActivity main = controller.get();
        View menu = main.getUserView().getView();
        // describe's output is both the failure message and the checked text; the tab labels are
        // in the app's own language.
        assertTrue(AppStart.describe(main), AppStart.describe(main).contains("首页 | 存款 | 贷款 | 账户"));
        assertEquals(main.getString(R.string.click_login), text(menu, R.id.tv_username));
        assertEquals(View.GONE, menu.findViewById(R.id.login_out).getVisibility());

        menu.findViewById(R.id.tvVersionInfo).performClick();
        // The click only records the intent; open() builds the versions screen from it.
        Activity versions = open(main);
        assertEquals(VersionsInfoActivity.class, versions.getClass());
        assertTrue(AppStart.describe(versions).contains("V1.2.5"));
        // The title bar's avatar opens the side menu; Back closes it.
        SlidingMenu sliding = ReflectionHelpers.getField(main, "slidingMenu");
        main.findViewById(R.id.flAvatar).performClick();
        assertTrue(sliding.c());
        main.onBackPressed();
        assertEquals(false, sliding.c());
        for (int tab : new int[] {R.id.rbTabAccount, R.id.rbTabLoan, R.id.rbTabDeposit, R.id.rbTabFavor}) {
            main.findViewById(tab).performClick();
            // The result is ignored; the call only gives the tab switch time before the visibility
            // check.
            AppStart.await(() -> true);
            assertTrue(main.getCurrentFragment().isVisible());
        }

        // login() reuses this controller, so `main` and `menu` still refer to the live screen
        // afterwards.
        login(controller, "13800000001", "abc123");
        assertEquals("Zhang San", text(menu, R.id.tv_username));
        // The count comes from the shell stub after login, hence the wait; 2 is the two tasks
        // added above.
        assertTrue(AppStart.await(() -> "2".equals(text(menu, R.id.tv_messageNum))));
        assertEquals(View.VISIBLE, main.findViewById(R.id.flMsg).getVisibility());
        // The avatar came through common/downImage.do into the image cache.
        assertTrue(AppStart.await(() -> PrefsUtils.getString("UP_URL_NAME").startsWith("file://")));
        assertTrue(new File(PrefsUtils.getString("UP_URL_NAME").substring(7)).length() > 0);

        // Logout asks for confirmation first; clicking the latest dialog's confirm button performs
        // it.
        menu.findViewById(R.id.login_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirm).performClick();
        // Both the user manager and the menu's name row must return to the logged-out state.
        assertTrue(AppStart.await(() -> !UserManager.getInstance().isLoggedIn()
                && main.getString(R.string.click_login).equals(text(menu, R.id.tv_username))));
        assertEquals(View.GONE, menu.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void savedAccountTakesGestureLoginOnlyOnItsDevice() throws Exception {
        // The saved account is the first user's phone number.
        PrefsUtils.putString("ACCOUNT_NO", "13800000001");
        String device = DeviceInfoUtil.getUniqueId(RuntimeEnvironment.getApplication());
        // Gesture login is bound to the device id the app itself reports, so the start sets
        // GetureLogin.
        login.user(ZHANG).gesture("0124", device);
        final MainActivity main = main().get();
        // The flag is stored after the start's requests complete, hence the wait.
        assertTrue(AppStart.await(() -> PrefsUtils.getBoolean("GetureLogin", false)));
        main.getUserView().getView().findViewById(R.id.tv_username).performClick();
        assertEquals(LockShowActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Fingerprint login, once on for this device too, comes before the gesture.
        login.user(ZHANG).fingerprint(device);
        // A second Main is started so the new fingerprint setting is read.
        final MainActivity again = main().get();
        assertTrue(AppStart.await(() -> PrefsUtils.getBoolean("FingerLogin", false)));
        again.getUserView().getView().findViewById(R.id.tv_username).performClick();
        assertEquals(LoginFingerprintActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // With the user bound to another device id, the next start must clear both flags.
        login.user(ZHANG).device("another-phone");
        main().get();
        // With true as the default, a flag missing from prefs would count as set, so both must
        // actually be stored as false.
        assertTrue(AppStart.await(() -> !PrefsUtils.getBoolean("GetureLogin", true) && !PrefsUtils.getBoolean("FingerLogin", true)));
    }

    @Test
    public void logoutReloadsTabsKeepingTheSelectedOne() throws Exception {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        // The deposit tab is chosen before login; it must still be the shown fragment after logout
        // reloads the tabs.
        main.findViewById(R.id.rbTabDeposit).performClick();
        login(controller, "13800000001", "abc123");
        main.getUserView().getView().findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(AppStart.await(() -> !UserManager.getInstance().isLoggedIn()));
        // The result is ignored; the call only gives the tab reload after logout time to finish.
        AppStart.await(() -> false);
        assertTrue(main.getCurrentFragment() instanceof DepositFragment && main.getCurrentFragment().isVisible());
    }
}
