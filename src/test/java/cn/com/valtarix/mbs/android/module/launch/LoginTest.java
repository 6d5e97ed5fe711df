/*
 * Exercises password login against a stubbed login service holding two users, and holds the
 * helpers the fingerprint and gesture tests reuse. The helpers follow a user's path: start the
 * app, open the guide's last page and click its login link. They then open the screen that click
 * started, type the phone number, enter the password key by key on the in-app keyboard and press
 * login. Started screens are read from Robolectric's record of activity starts: open consumes that
 * record while started only peeks, so a check can be followed by open on the same start.
 */
package cn.com.valtarix.mbs.android.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.guide.view.GuideActivity;
import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.android.bridge.NativeBridge;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.bank.LoginEndpoints;
import testsupport.AppStart;

/** Password login from the guide, by phone number or ID number, through the secure keyboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppStart app;
    /**
     * Stub for the login endpoints; setUp adds two users, and a test can change one, for example
     * by marking its ID expired.
     */
    private final LoginEndpoints login = new LoginEndpoints();

    @Before
    public void setUp() throws Exception {
        AppStart.freshProcess();
        app = new AppStart();
        app.bank.add(login);
        login.addUser("110101199001011234", "13800000001", "abc123", "Zhang San");
        login.addUser("220102198505052345", "13900000002", "pass88", "Li Si");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Splash, then the guide's last page, then its login link. */
    public static Activity loginFromGuide(AppStart app) throws Exception {
        // Emptying the record first makes open below pick the guide's own start, not one left from
        // an earlier screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this start are left behind
        }
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, app.start()).setup().get();
        ((ViewPager) guide.findViewById(R.id.welcome_guide_viewpager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.welcome_guide_login).performClick();
        return open(guide);
    }

    /** Logout from the screen, then the guide's login link again: the login screen a returning user gets. */
    public static Activity loginAfterLogout(AppStart app, Activity screen) throws Exception {
        // Waits until the logout has taken effect, then opens a fresh guide as on a new start.
        UserManager.getInstance().logout(screen);
        assertTrue(AppStart.await(() -> !UserManager.getInstance().isLoggedIn()));
        return loginFromGuide(app);
    }

    /** The screen the given one started last, created and resumed; older starts are dropped. */
    public static Activity open(Activity from) {
        // Takes one pending start, and the loop then discards all the others, so the record is
        // empty when the new screen is handed back.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // only the last start counts
        }
        try {
            // The class comes from the intent's component and is built with that same intent, so
            // the new screen sees its extras.
            return (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types into the secure keyboard as a user does: taps each key, switching keypads as needed. */
    public static void typeSecure(Activity activity, View field, String text) {
        field.performClick();
        for (char c : text.toCharArray()) {
            // A key counts only if it is shown, so keys on the hidden keypad are never matched.
            View key = key(activity.getWindow().getDecorView(), String.valueOf(c));
            if (key == null) {
                // For a digit the letter keypad's switch is pressed, otherwise the number
                // keypad's. With the letter keypad up, abc123 finds a, b and c, switches once at
                // 1, then finds 2 and 3. A character on neither keypad leaves key null, and the
                // click below throws NullPointerException.
                View change = activity.findViewById(Character.isDigit(c) ? R.id.btnAbcBoardChangeNumber : R.id.btnNumBoardChangeAbc);
                change.performClick();
                key = key(activity.getWindow().getDecorView(), String.valueOf(c));
            }
            key.performClick();
        }
        activity.findViewById(R.id.btnKeyboardDone).performClick();
    }

    /** The shown text view (a key, a button) with that label, under the view. */
    public static View key(View view, String label) {
        // EditText is excluded because it is also a TextView, and a field holding the same text as
        // a label would otherwise be taken for the key.
        if (view instanceof TextView && !(view instanceof EditText) && view.isShown()
                && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The search is depth-first in child order and returns the first match; it gives null when
        // nothing under the view matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The guide's login link, then password login into Main; returns the login screen. */
    public static Activity passwordLogin(AppStart app, String phone, String password) throws Exception {
        final Activity screen = loginFromGuide(app);
        submit(screen, phone, password);
        // Returns the login screen rather than Main, so callers can later log out from it.
        assertTrue(AppStart.await(() -> started(screen, MainActivity.class)));
        return screen;
    }

    /** The login screen's phone number, its password through the secure keyboard, then its login button. */
    public static void submit(Activity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.edittext_phononumber)).setText(phone);
        typeSecure(screen, screen.findViewById(R.id.edittext_pwd), password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    /** Waits for a message dialog (not the progress one) other than the previous one. */
    public static Dialog awaitMessage(final Dialog previous) throws Exception {
        // A dialog without tvContent, such as the progress one, never satisfies the wait. Passing
        // null accepts the first message dialog, while passing the last one waits for a newer
        // dialog.
        assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null));
        return ShadowDialog.getLatestDialog();
    }

    public static boolean started(Activity from, Class<?> screen) throws Exception {
        // peek leaves the start in the record, so a later open still finds it; the result is false
        // when nothing was started.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && screen.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void passwordLoginByPhoneThenByIdNumber() throws Exception {
        final Activity first = loginFromGuide(app);
        assertEquals(LoginActivity.class, first.getClass());
        submit(first, "13800000001", "abc999");
        Dialog error = awaitMessage(null);
        assertTrue(((TextView) error.findViewById(R.id.tvContent)).getText().toString().contains("EB0002"));
        assertEquals(false, UserManager.getInstance().isLoggedIn());

        // Only the password is retyped; the phone number set before stays in its field.
        typeSecure(first, first.findViewById(R.id.edittext_pwd), "abc123");
        first.findViewById(R.id.btn_login).performClick();
        assertTrue(AppStart.await(() -> started(first, MainActivity.class)));
        // ACCOUNT_NO holds the phone number; after the ID number login below it also holds a phone
        // number, not the ID typed.
        assertEquals("13800000001", PrefsUtils.getString("ACCOUNT_NO"));
        assertEquals("Zhang San", UserManager.getInstance().getUserInfo().getIDNAME());

        // Logout (login/logout.do) outside MainActivity returns to login; the second user by ID number.
        UserManager.getInstance().logout(first);
        // started only peeks, so open below still builds the login screen from this same start.
        assertTrue(AppStart.await(() -> started(first, LoginActivity.class)));
        assertEquals(false, UserManager.getInstance().isLoggedIn());
        final Activity second = open(first);
        assertEquals(LoginActivity.class, second.getClass());
        // The returning user's phone is shown masked, keeping the first three and last four
        // digits: 13800000001 becomes 138****0001.
        assertEquals("138****0001", ((TextView) second.findViewById(R.id.account)).getText().toString());
        second.findViewById(R.id.tv_regist).performClick();
        submit(second, "220102198505052345", "pass88");
        assertTrue(AppStart.await(() -> started(second, MainActivity.class)));
        assertEquals("13900000002", PrefsUtils.getString("ACCOUNT_NO"));
        // After the ID number login the stored type reads 5; the next test reads 0 after a phone
        // login.
        assertEquals(5, PrefsUtils.getInt("LAST_LOGIN_TYPE_FOR_ACCOUNT_LOGIN", 0));
    }

    @Test
    public void phoneLoginAfterFailedIdLoginGoesAsPhoneLogin() throws Exception {
        // A wrong password by ID number, then the right one by phone number on the same screen.
        final Activity screen = loginFromGuide(app);
        submit(screen, "220102198505052345", "wrong88");
        awaitMessage(null);
        submit(screen, "13800000001", "abc123");
        assertTrue(AppStart.await(() -> started(screen, MainActivity.class)));
        // The default is -1, so a missing key fails; reading 0 shows that the phone login, not the
        // failed ID number attempt, set the type.
        assertEquals(0, PrefsUtils.getInt("LAST_LOGIN_TYPE_FOR_ACCOUNT_LOGIN", -1));
    }

    @Test
    public void expiredIdAsksForItsRenewal() throws Exception {
        // The stub marks the user's ID expired before login, so the login answers with the renewal
        // dialog instead of starting Main.
        login.user("13800000001").idExpired();
        final Activity screen = loginFromGuide(app);
        submit(screen, "13800000001", "abc123");
        Dialog renew = awaitMessage(null);
        // The renewal button is found by its cert_update_now label inside the dialog's own view
        // tree.
        key(renew.getWindow().getDecorView(), screen.getString(R.string.cert_update_now)).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("URL").contains("0106.html"));
    }

    @Test
    public void loginAskedByAPageReturnsToThatPage() throws Exception {
        app.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", "http://127.0.0.1/page/04/d1.html").putExtra("PAGE_TAG", "LC_PAGE");
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // The bridge object the web view registered under SysClientJs is called directly, as page
        // script would call it, to ask for the login screen.
        WebView web = page.get().findViewById(R.id.webView);
        ((NativeBridge) shadowOf(web).getJavascriptInterface("SysClientJs")).gotoLoginPage("{'type':'znck'}");
        final Activity screen = open(page.get());
        submit(screen, "13800000001", "abc123");
        assertTrue(AppStart.await(() -> started(screen, WebViewActivity.class)));
        // The page below is brought back (not a new empty one) and loads its pending page.
        Intent back = shadowOf(screen).getNextStartedActivity();
        // The whole flag set is compared, so the intent carries exactly these two flags, which
        // hand the intent to the existing page rather than a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Blanking the page first means the URL checked below must come from a new load after the
        // new intent.
        web.loadUrl("about:blank");
        // Pause, new intent, then resume: the order Android uses to give a single-top activity its
        // new intent.
        page.pause().newIntent(back).resume();
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/page/04/d1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void passwordShortenedKeepsLoginOffAfterPhoneEdit() throws Exception {
        Activity screen = loginFromGuide(app);
        EditText phone = (EditText) screen.findViewById(R.id.edittext_phononumber);
        phone.setText("13800000001");
        typeSecure(screen, screen.findViewById(R.id.edittext_pwd), "abc123");
        assertTrue(screen.findViewById(R.id.btn_login).isEnabled());
        // Reopens the keyboard to press delete once, leaving abc12.
        screen.findViewById(R.id.edittext_pwd).performClick();
        View delete = screen.findViewById(R.id.btnAbcBoardDel);
        (delete != null ? delete : screen.findViewById(R.id.btnNumBoardDel)).performClick();
        phone.setText("13800000002");
        // With five password characters left, editing the phone number must not re-enable login.
        assertEquals(false, screen.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void forgotAndRegisterOpenTheirPages() throws Exception {
        Activity screen = loginFromGuide(app);
        // GetureLogin is set on before the clicks and reads false by the end of them.
        PrefsUtils.putBoolean("GetureLogin", true);
        screen.findViewById(R.id.forget_pwd).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("URL").contains("0102.html"));
        screen.findViewById(R.id.tv_regist).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("URL").contains("0101.html?DEVICE_ID="));
        assertEquals(false, PrefsUtils.getBoolean("GetureLogin", true));
    }
}
