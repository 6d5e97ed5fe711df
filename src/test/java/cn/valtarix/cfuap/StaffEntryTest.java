package cn.valtarix.cfuap;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.valtarix.mbs.android.module.launch.LoginTest;
import cn.valtarix.cfuap.adapter.CardListAdapter;
import cn.valtarix.cfuap.util.URL;

import com.brinevik.mbank.app.flow.TokenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.bank.LoginEndpoints;
import stub.bank.TokenEndpoints;
import stub.loan.StaffLoanServiceStub;
import testsupport.AppStart;

/**
 * The app's TokenHelper (its StaffAuthBase) against the staff-loan stand-in, after a bank login:
 * the entry's error path (the paths from the Loan tab are in StaffLoanTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StaffEntryTest {
    private AppStart app;
    private StaffLoanServiceStub service;
    private String rootUrl;

    @Before
    public void setUp() throws Exception {
        AppStart.freshProcess();
        app = new AppStart();
        service = staffService(app);
        service.addUser("u1", new StaffLoanServiceStub.User("13800000001", true, true));
        rootUrl = URL.ROOT_URL_Pro;
        URL.ROOT_URL_Pro = service.getRootUrl();
    }

    @After
    public void tearDown() throws Exception {
        StaffLoanTest.endCase(app, service, rootUrl);
    }

    /** The staff-loan stand-in, taking the bank stand-in's tokens; the bank knows staff user u1 (13800000001, loan11). */
    static StaffLoanServiceStub staffService(AppStart app) throws Exception {
        TokenEndpoints tokens = new TokenEndpoints();
        LoginEndpoints login = new LoginEndpoints();
        login.addUser("u1", "13800000001", "loan11", "张三");
        app.bank.add(login).add(tokens);
        return new StaffLoanServiceStub(CardListAdapter.encodedValue, tokens).start();
    }

    /** Bank login as the staff user, then TokenHelper brings the bank's token to the module; returns the screen it enters from. */
    static Activity enter(AppStart app, String mobile, String password) throws Exception {
        Activity login = LoginTest.passwordLogin(app, mobile, password);
        TokenHelper.getInstance().requestToken(login);
        return login;
    }

    /** A busy service fails the entry; TokenHelper shows the service's message. */
    @Test
    public void busyServiceFailsEntryWithServerMessage() throws Exception {
        service.setBusy(true);
        enter(app, "13800000001", "loan11");
        assertTrue(AppStart.await(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast())));
    }
}
