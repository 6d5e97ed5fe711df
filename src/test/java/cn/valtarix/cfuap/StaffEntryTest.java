package cn.valtarix.cfuap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import cn.com.valtarix.employeeloanwrapper.StaffAuthBase;
import cn.valtarix.cfuap.adapter.CardListAdapter;
import cn.valtarix.cfuap.util.URL;

import com.bqs.risk.df.android.BqsDF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.loan.StaffLoanServiceStub;

/**
 * StaffAuthBase.authorize2 against the staff-loan stand-in, after initParams: the entry's error
 * path (the L1 to L3 paths from the app's start are in StaffLoanTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StaffEntryTest {
    private StaffLoanServiceStub service;
    private Activity activity;
    private String rootUrl;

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
        rootUrl = URL.ROOT_URL_Pro;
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
        URL.ROOT_URL = URL.ROOT_URL_Pro = rootUrl;
        cn.valtarix.cfuap.util.Log.isDebug = cn.valtarix.cfuap.util.Log.isDebugOther = true;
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

    /** A busy service fails the entry with code 6 and its own message. */
    @Test
    public void busyServiceFailsEntryWithServerCode() throws Exception {
        service.setBusy(true);
        Auth a = enter("u1", "13800000001");
        assertEquals(Integer.valueOf(1), a.result);
        assertEquals(6, a.code);
        assertEquals("服务器繁忙", a.type);
    }
}
