/*
 * Exercises the page host's JavaScript bridges on the page that the guide's register link opens.
 * openPage reaches that page through a first-run start. Each test then fetches a bridge object by
 * the name it is registered under in the WebView and calls it as page script would, passing loose
 * object-literal strings. The app answers by loading javascript: URLs into the WebView. lastScript
 * reads the last loaded URL after queued main-thread work has run, and answer waits for a new one
 * with an expected prefix.
 */
package cn.com.valtarix.mbs.android.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.guide.view.GuideActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.valtarix.mbs.R;

import cn.com.valtarix.mbs.android.bankbind.PasswordKeyboardPlugin;
import cn.com.valtarix.mbs.android.bridge.NativeBridge;
import cn.com.valtarix.mbs.android.bridge.PageSwitchBridge;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.slidebar.view.MessageCenterActivity;

import com.brinevik.mbank.app.android.activity.ContactActivity;
import com.brinevik.mbank.app.android.activity.CustomPWDActivity;
import com.brinevik.mbank.app.android.web.JsCalendarPlugin;
import com.brinevik.mbank.app.android.web.JsKeyboardPlugin;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppStart;

/** The web page host and its bridges, on the page the app opens from its start. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private AppStart app;

    @Before
    public void setUp() throws Exception {
        // A new start harness for each test; each test starts the app itself through openPage.
        app = new AppStart();
    }

    @After
    public void tearDown() {
        // Stops the harness and its bank stub after each test.
        app.stop();
    }

    /** First run: Splash, the guide's last page, then its register link opens the page host. */
    public static WebViewActivity openPage(AppStart app) throws Exception {
        // Nothing marks the guide as seen, so the start goes to the guide.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, app.start()).setup().get();
        ((ViewPager) guide.findViewById(R.id.welcome_guide_viewpager)).setCurrentItem(2, false);
        // Lets the page change settle before clicking, since the register link sits on the guide's
        // last page, index 2.
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.welcome_guide_regist).performClick();
        // The click only records the intent; the page host is built from it by hand.
        Intent page = shadowOf(guide).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
    }

    static WebView webView(WebViewActivity page) {
        return (WebView) page.findViewById(R.id.webView);
    }

    /** The script the page was last asked to run (or the page it was asked to load). */
    static String lastScript(WebViewActivity page) {
        // Idles first so that answers the bridges post to the main thread have been loaded.
        ShadowLooper.idleMainLooper();
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /** Runs the page's bridge call, then waits for the script the app answers with. */
    static String answer(final WebViewActivity page, Runnable call, final String script) throws Exception {
        // Taken before the call so that an earlier, identical script is not mistaken for the
        // answer.
        final String before = lastScript(page);
        call.run();
        // The await result is not checked; on timeout the caller gets whatever was loaded last,
        // and its own assertion fails.
        AppStart.await(new Callable<Boolean>() {
            public Boolean call() {
                return !lastScript(page).equals(before) && lastScript(page).startsWith(script);
            }
        });
        return lastScript(page);
    }

    @Test
    public void sysClientPostsThePagesRequestAndReportsFailure() throws Exception {
        // The stub's latest version is 1.3.0, so a page that reports 1.2.5 gets IS_NEED_UPD "1"
        // and one that reports 1.3.0 gets "0".
        app.bank.setLatestVersion("1.3.0", false, "http://127.0.0.1/mbs.apk");
        WebViewActivity page = openPage(app);
        // Bridge objects are looked up on the WebView shadow by the JavaScript names they were
        // registered under.
        final NativeBridge sysClient = (NativeBridge) shadowOf(webView(page)).getJavascriptInterface("SysClientJs");
        // The client version fills %s; success and failure name the page functions that the app
        // calls back.
        final String post = "{url: 'common/appVerUpdate.do', params: {APP_TYPE: '001', CLIENT_VER: '%s'},"
                + " success: 'showVersion', failure: 'Fw.fail'}";
        Runnable older = new Runnable() {
            public void run() {
                sysClient.post(String.format(post, "1.2.5"));
            }
        };
        assertTrue(answer(page, older, "javascript:showVersion({").contains("\"IS_NEED_UPD\":\"1\""));
        Runnable latest = new Runnable() {
            public void run() {
                sysClient.post(String.format(post, "1.3.0"));
            }
        };
        assertTrue(answer(page, latest, "javascript:showVersion({").contains("\"IS_NEED_UPD\":\"0\""));
        // With the bank stub stopped, the same post fails, and the app calls the failure function
        // with a quoted message.
        app.bank.stop();
        assertTrue(answer(page, older, "javascript:Fw.fail('").endsWith("')"));
    }

    @Test
    public void oneBankMbsSwitchesPages() throws Exception {
        WebViewActivity page = openPage(app);
        PageSwitchBridge mbs = (PageSwitchBridge) shadowOf(webView(page)).getJavascriptInterface("OneBankMBS");
        // pageNo 2 with closeFlag 1 opens Main with TAB_FLAG 2 and answers the callback with
        // result 0.
        mbs.switchPage("{callback: 'Fw.done', pageNo: 2, closeFlag: 1}");
        Intent tab = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(2, tab.getIntExtra("TAB_FLAG", 0));
        assertEquals("javascript:Fw.done({\"result\":0})", lastScript(page));
        // Input that is not an object literal starts nothing and leaves the page open.
        mbs.switchPage("pageNo=9");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        // pageNo 9 opens the message center; after the main looper runs, the page is finishing
        // even with closeFlag 0.
        mbs.switchPage("{callback: 'Fw.done', pageNo: 9, closeFlag: 0}");
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void oneBankPasReturnsThePasswordFromTheKeypad() throws Exception {
        WebViewActivity page = openPage(app);
        PasswordKeyboardPlugin pas = (PasswordKeyboardPlugin) shadowOf(webView(page)).getJavascriptInterface("OneBankPAS");
        // keyType 0 starts the keypad with ENV_TAG 0, and keyType 1 starts it with ENV_TAG 4.
        pas.openPwdKeyboard("{callback: 'setPwd', titleText: '设置交易密码', keyType: 0}");
        assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("ENV_TAG", -1));
        // Input that is not an object literal starts no keypad.
        pas.openPwdKeyboard("keyType: 1");
        assertNull(shadowOf(page).getNextStartedActivity());
        pas.openPwdKeyboard("{callback: 'setPwd', titleText: '设置登录密码', keyType: 1}");
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(4, open.getIntExtra("ENV_TAG", -1));

        // Built from the keyType 1 intent, which carries the title text shown on the keypad.
        CustomPWDActivity keypad = Robolectric.buildActivity(CustomPWDActivity.class, open).setup().get();
        assertEquals("设置登录密码", ((TextView) keypad.findViewById(R.id.title_normal_tv_title)).getText().toString());
        ((EditText) keypad.findViewById(R.id.password_kl)).setText("135790");
        // The page receives not the typed digits but a pwd of 512 lowercase hex characters.
        keypad.findViewById(R.id.btn_pwd).performClick();
        assertTrue(lastScript(page).matches("javascript:setPwd\\(\\{\"pwd\":\"[0-9a-f]{512}\"\\}\\)"));
        // flag 1 shows its message in a dialog, which is posted to the main thread and so needs
        // the idle; flag 0 finishes the keypad.
        pas.closePwdKeyboard("{flag: 1, message: '密码与账户不符'}");
        ShadowLooper.idleMainLooper();
        assertEquals("密码与账户不符", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        pas.closePwdKeyboard("{flag: 0}");
        ShadowLooper.idleMainLooper();
        assertTrue(keypad.isFinishing());
    }

    @Test
    public void keyboardJsTypesIntoThePageFields() throws Exception {
        WebViewActivity page = openPage(app);
        JsKeyboardPlugin keyboard = (JsKeyboardPlugin) shadowOf(webView(page)).getJavascriptInterface("KeyboardJs");
        // The keyboard starts from the text '13' with room for 11 characters, and each key press
        // sends the whole text, so pressing 8 sends "138".
        keyboard.showNumberKeyboard("{text: '13', len: 11, id: 'phone', callback: 'setPhone'}");
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.key_board_num_eight).performClick();
        assertEquals("javascript:setPhone(\"138\")", lastScript(page));
        // Done tells the page to hide its field through _hideKeyboard with that field's id.
        page.findViewById(R.id.btnKeyboardDone).performClick();
        assertEquals("javascript:_hideKeyboard(\"phone\")", lastScript(page));
        // A short idle runs the delayed work left by closing the keyboard, after which the WebView
        // must be visible.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, webView(page).getVisibility());

        // On this keyboard a key press sends '1' and a star rather than the digit; Done then sends
        // the digit typed, "4", with the star.
        keyboard.showTPwdKeyboard("{len: 6, id: 'tpwd', callback: 'setTpwd', random: 'r1'}");
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.key_board_num_four).performClick();
        assertEquals("javascript:setTpwd('1',\"*\")", lastScript(page));
        page.findViewById(R.id.btnKeyboardDone).performClick();
        assertEquals("javascript:setTpwd(\"4\",\"*\")", lastScript(page));

        // Once the ID-card keyboard is shown, the page holds no view with the btnKeyboardDone id.
        keyboard.showIDCKeyboard("{id: 'idNo', callback: 'setId'}");
        ShadowLooper.idleMainLooper();
        assertNull(page.findViewById(R.id.btnKeyboardDone));
    }

    @Test
    public void calendarJsSendsThePickedTimeAndDate() throws Exception {
        WebViewActivity page = openPage(app);
        JsCalendarPlugin calendar = (JsCalendarPlugin) shadowOf(webView(page)).getJavascriptInterface("CalendarJs");
        // The callback string carries extra script; the script loaded on OK must not contain it.
        calendar.showCalendarView("{format: 'HH:mm', id: 'time', callback: 'alert(1);setTime'}");
        ShadowLooper.idleMainLooper();
        // OK is pressed with the wheels left as they are.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wheel_ok).performClick();
        String loaded = lastScript(page);
        calendar.showCalendarView("{format: 'HH:mm', id: 'time', callback: 'setTime'}");
        ShadowLooper.idleMainLooper();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_hour)).setValue(8);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_minute)).setValue(5);
        // Hour 8 and minute 5 are formatted by HH:mm as zero-padded "08:05".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wheel_ok).performClick();
        assertEquals("javascript:setTime(\"08:05\")", lastScript(page));
        // `loaded` still holds the script from the first pick, the one made with the extra script
        // in its callback.
        assertFalse(loaded.contains("alert"));

        // The month's grid starts on the Monday before its first day; the title names the month itself.
        calendar.showCalendarView("{format: 'yyyy-MM-dd', id: 'birth', text: '2024-03-05', callback: 'setBirth'}");
        // The title gives the year and the month without zero padding.
        ShadowLooper.idleMainLooper();
        assertEquals("2024-3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Top_Date)).getText().toString());
        ViewGroup month = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.calendarLayout)).getChildAt(0)).getChildAt(0);
        ((ViewGroup) month.getChildAt(1)).getChildAt(0).performClick();
        // Row 1's first cell is the grid's opening Monday, in the previous month; cell 4 of the
        // same row is the month's first day, four columns later.
        assertEquals("javascript:setBirth('2024-02-26')", shadowOf(webView(page)).getLastLoadedUrl());
        ((ViewGroup) month.getChildAt(1)).getChildAt(4).performClick();
        assertEquals("javascript:setBirth('2024-03-01')", shadowOf(webView(page)).getLastLoadedUrl());
        // The date scripts are read without idling; after lastScript idles, the hide script for
        // the field is the last one loaded.
        assertEquals("javascript:_hideKeyboard(\"birth\")", lastScript(page));
    }

    @Test
    public void sysClientGivesTheSessionAndAPickedContact() throws Exception {
        WebViewActivity page = openPage(app);
        NativeBridge sysClient = (NativeBridge) shadowOf(webView(page)).getJavascriptInterface("SysClientJs");
        // With nobody logged in, the session callback gets an empty string.
        sysClient.getSession("{callback: 'setUser'}");
        assertEquals("javascript:setUser('')", lastScript(page));
        // Input that is not an object literal opens no contact picker.
        sysClient.showAddressBook("callback=setPhone");
        assertNull(shadowOf(page).getNextStartedActivity());

        // A contacts provider for the test. Phone queries return one number. Other queries return
        // a contact id and a name, where the id is 7 when no selection args are passed and empty
        // otherwise.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(columns);
                rows.addRow(uri.getPath().contains("phones") ? new Object[]{"13800138000"} : new Object[]{args == null ? "7" : "", "张三"});
                return rows;
            }
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // Now the contact screen starts, and it in turn starts a picker for a result.
        sysClient.showAddressBook("{callback: 'setPhone'}");
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // Answering with contact 7's URI makes the screen look up that contact's phone and name
        // through the provider above and send both to the page as a JSON string.
        shadowOf(contacts).receiveResult(shadowOf(contacts).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("javascript:setPhone('{\"phoneNumber\":\"13800138000\",\"name\":\"张三\"}')", lastScript(page));
        // The contact screen finishes once it has answered the page.
        assertTrue(contacts.isFinishing());
    }
}
