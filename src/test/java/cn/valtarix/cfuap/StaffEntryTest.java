package cn.valtarix.cfuap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.valtarix.employeeloanwrapper.StaffAuthBase;
import cn.valtarix.cfuap.activity.NewHomeActivity;
import cn.valtarix.cfuap.activity.NewHomeFeedRecognitionActivity;
import cn.valtarix.cfuap.activity.NewIdHomeActivity;
import cn.valtarix.cfuap.adapter.CardListAdapter;
import cn.valtarix.cfuap.bean.NewHomeJS;
import cn.valtarix.cfuap.util.URL;

import com.bqs.risk.df.android.BqsDF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.loan.StaffLoanServiceStub;

/**
 * L1: app start (initParams) then the Loan tab's StaffAuthBase.authorize2 against the staff-loan
 * stand-in: a user with an account and credit in progress lands on NewHomeActivity, a new user on
 * the ID home; an unknown user is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffEntryTest {
    private StaffLoanServiceStub service;
    private Activity activity;

    static class Auth extends StaffAuthBase {
        Integer result;
        int code;
        String type;

        @Override
        protected void onAuthorizeResult(int result, int responseCode, String responseType) {
            this.result = result;
            this.code = responseCode;
            this.type = responseType;
        }

        void start(Activity activity, String userId, String phone) {
            authorize2(activity, "APP01", "00010002", "bank-token", phone, userId, "onebank");
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {0x30, 0x2a, 0x11})};
        service = new StaffLoanServiceStub(CardListAdapter.encodedValue).start();
        StaffLoanServiceStub.User doing = new StaffLoanServiceStub.User("13800000001", true, true);
        service.addUser("u1", doing);
        service.addUser("u2", new StaffLoanServiceStub.User("13800000002", false, false)
                .identity("张三", "110101199001011234"));
        URL.ROOT_URL_Pro = service.getRootUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StaffsManager.newInstance().initParams(app);
        for (int i = 0; i < 200 && BqsDF.getDFResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        service.stop();
        StaffsManager.clearInstance();
    }

    private Auth enter(String userId, String phone) throws Exception {
        Auth auth = new Auth();
        auth.start(activity, userId, phone);
        for (int i = 0; i < 500 && auth.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return auth;
    }

    @Test
    public void entryRoutesByAccountAndRefusesUnknownUser() throws Exception {
        Auth a = enter("u1", "13800000001");
        assertEquals(Integer.valueOf(0), a.result);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), next.getComponent().getClassName());
        StaffsManager.newInstance().clearAll();
        StaffsManager.clearInstance();

        a = enter("u2", "13800000002");
        assertEquals(Integer.valueOf(0), a.result);
        assertEquals(NewIdHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        StaffsManager.newInstance().clearAll();
        StaffsManager.clearInstance();

        a = enter("u9", "13800000009");
        assertEquals(Integer.valueOf(1), a.result);
        assertEquals("身份可疑，禁止使用。", a.type);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A busy service fails the entry with code 6 and its own message. */
    @Test
    public void busyServiceFailsEntryWithServerCode() throws Exception {
        service.setBusy(true);
        Auth a = enter("u1", "13800000001");
        assertEquals(Integer.valueOf(1), a.result);
        assertEquals(6, a.code);
        assertEquals("服务器繁忙", a.type);
    }

    /** A screen's request that meets a busy service shows the busy text. */
    @Test
    public void homeShowsBusyTextWhenServiceIsBusy() throws Exception {
        enter("u1", "13800000001");
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        service.setBusy(true);
        ((NewHomeJS) home.getJsObject()).onPageFinish();
        for (int i = 0; i < 500 && home.mAlertDialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("服务器繁忙，请稍后重试"));
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    /** L2: a new user's ID check goes on to face recognition; a mismatched ID number stays. */
    @Test
    public void identityCheckLeadsToFaceRecognition() throws Exception {
        enter("u2", "13800000002");
        Intent next = shadowOf(activity).getNextStartedActivity();
        NewIdHomeActivity idHome = Robolectric.buildActivity(NewIdHomeActivity.class, next).setup().get();
        idHome.clickIdentitySubmit("张三", "110101199001019999", "某公安局", "2015.01.01-2035.01.01");
        for (int i = 0; i < 500 && idHome.mAlertDialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(idHome.mAlertDialog.isShowing());
        assertNull(shadowOf(idHome).getNextStartedActivity());
        idHome.clickIdentitySubmit("张三", "110101199001011234", "某公安局", "2015.01.01-2035.01.01");
        Intent face = null;
        for (int i = 0; i < 500 && face == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            face = shadowOf(idHome).getNextStartedActivity();
        }
        assertEquals(NewHomeFeedRecognitionActivity.class.getName(), face.getComponent().getClassName());
    }

    /** L3: the home page, once its page reports loaded, gets the credit status of the user. */
    @Test
    public void homePushesCreditStatusToPage() throws Exception {
        enter("u1", "13800000001");
        Intent next = shadowOf(activity).getNextStartedActivity();
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class, next).setup().get();
        WebView web = home.mWebView;
        shadowOf(web).getWebViewClient().onPageFinished(web, "main_there.html");
        ((NewHomeJS) home.getJsObject()).onPageFinish();
        String last = null;
        for (int i = 0; i < 500 && (last == null || !last.startsWith("javascript:creditStatus")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            last = shadowOf(web).getLastLoadedUrl();
        }
        assertTrue(last, last.startsWith("javascript:creditStatus('{") && last.contains("\"creditFlag\":\"01\""));
    }
}
