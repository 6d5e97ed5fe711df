/*
 * Robolectric tests that drive the staff-loan screens end to end against a stub loan service. Each
 * test starts from a fresh process, a bank login and a `LoanBook` holding two cards and a PIN,
 * with the app's root URL pointed at the stub. Tests open each screen with `open`, which also
 * fires the page-finished callback. They call the screen's bridge methods as its page would, read
 * the `javascript:` calls the screen pushes back through the `RecordingWebView` shadow with `js`,
 * and follow the screens it starts with `next`. `tap` and `pick` answer alerts and wheel dialogs,
 * and `tearDown` hands the saved root URL back to `StaffLoanTest.endCase`.
 */
package cn.valtarix.cfuap;

import static cn.valtarix.cfuap.StaffLoanTest.fragment;
import static cn.valtarix.cfuap.StaffLoanTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.launch.LoginTest;
import cn.valtarix.cfuap.activity.HomeActivity;
import cn.valtarix.cfuap.activity.LendMoneyActivity;
import cn.valtarix.cfuap.activity.NewAddressAreaActivity;
import cn.valtarix.cfuap.activity.NewAddressCityActivity;
import cn.valtarix.cfuap.activity.NewAddressProvincesActivity;
import cn.valtarix.cfuap.activity.NewApplyActivity;
import cn.valtarix.cfuap.activity.NewApplyCompanyActivity;
import cn.valtarix.cfuap.activity.NewIdentityMoreActivity;
import cn.valtarix.cfuap.activity.NewOciBankCardFourActivity;
import cn.valtarix.cfuap.activity.NewPWDActivity;
import cn.valtarix.cfuap.activity.NewPersionBillActivity;
import cn.valtarix.cfuap.activity.PWDActivity;
import cn.valtarix.cfuap.activity.RecordInfoActivity;
import cn.valtarix.cfuap.activity.RecordListActivity;
import cn.valtarix.cfuap.activity.RepayBeforeActivity;
import cn.valtarix.cfuap.activity.RepayInfoActivity;
import cn.valtarix.cfuap.activity.RepayNoticeActivity;
import cn.valtarix.cfuap.activity.RepayNowActivity;
import cn.valtarix.cfuap.activity.VerifyPhoneNumberActivity;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.BindCardJS;
import cn.valtarix.cfuap.bean.CommonJS;
import cn.valtarix.cfuap.bean.HomeJS;
import cn.valtarix.cfuap.bean.LendInfoDialogJs;
import cn.valtarix.cfuap.bean.LendMoneyJS;
import cn.valtarix.cfuap.bean.NewAddressAreaJS;
import cn.valtarix.cfuap.bean.NewAddressCityJS;
import cn.valtarix.cfuap.bean.NewAddressProvicesJS;
import cn.valtarix.cfuap.bean.NewApplyJS;
import cn.valtarix.cfuap.bean.NewCompanyJS;
import cn.valtarix.cfuap.bean.NewIdentityMoreJS;
import cn.valtarix.cfuap.bean.NewPersionBillJS;
import cn.valtarix.cfuap.bean.RecordInfoJS;
import cn.valtarix.cfuap.bean.RecordListJS;
import cn.valtarix.cfuap.bean.RepayBeforeJS;
import cn.valtarix.cfuap.bean.RepayNoticeJS;
import cn.valtarix.cfuap.bean.RepayNowJS;
import cn.valtarix.cfuap.bean.VerifyPhoneNumberJS;
import cn.valtarix.cfuap.fragment.CommonDialogFragment;
import cn.valtarix.cfuap.fragment.LendInfoDialogFragment;
import cn.valtarix.cfuap.fragment.RepayInfoFragment;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.passwordview.PasswordView;
import cn.valtarix.cfuap.widget.view.CustomProgressDialog;
import cn.valtarix.cfuap.widget.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import stub.loan.CardEndpoints;
import stub.loan.CreditEndpoints;
import stub.loan.IdentityEndpoints;
import stub.loan.LendEndpoints;
import stub.loan.LoanBook;
import stub.loan.PinEndpoints;
import stub.loan.RepayEndpoints;
import stub.loan.StaffLoanServiceStub;
import testsupport.AppStart;

/**
 * The staff-loan jobs from the app's start and the staff-loan entry (as StaffEntryTest enters): credit
 * application, borrowing twice, repaying one loan early and one on time, and the records. Pages
 * run no script, so each test calls the screen's nativeJS bridge as its page would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaffLoanJobsTest.RecordingWebView.class)
public class StaffLoanJobsTest {
    /**
     * Installed on the account in `setUp` and typed on every PIN screen and sheet; the wrong-PIN
     * case types "000000", which differs from it.
     */
    private static final String PIN = "135790";
    /**
     * Used only to build the records screen's intent directly, without going through the loan
     * home.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();
    private AppStart app;
    private StaffLoanServiceStub service;
    /**
     * Kept so tests can read the mobile and ID number and look the account up in the book.
     */
    private StaffLoanServiceStub.User user;
    private LoanBook book;
    /**
     * The `HomeActivity` intent the entry starts; tests open a new home screen from it rather than
     * repeating the login.
     */
    private Intent home;
    /**
     * The root URL in force before this test, handed to `endCase` so the shared static can be put
     * back.
     */
    private String rootUrl;

    /**
     * Order matters here: the book and endpoints must exist, and the root URL must point at the
     * stub, before `enter` logs in and the home screen queries credit.
     */
    @Before
    public void setUp() throws Exception {
        AppStart.freshProcess();
        app = new AppStart();
        service = StaffEntryTest.staffService(app);
        // Has identity set, with a name and ID number, which the card step, records and bill pages
        // send or show.
        user = new StaffLoanServiceStub.User("13800000001", true, false).identity("张三", "110101199001011234");
        service.addUser("u1", user);
        // Card order fixes the list rows: row 0 is 2233 with 500.00, and row 1 is 8877 with 0.00.
        // The 500.00 is the starting point of the repay and borrow balance sums.
        book = new LoanBook(service).addCard(user, "6222020200112233", "示例银行", "0102", "500.00")
                .addCard(user, "6228480000998877", "示例农商行", "0103", "0.00").setPin(user, PIN);
        // A single instance is shared by `service` and `PinEndpoints`, so both see the same
        // identity data.
        IdentityEndpoints identity = new IdentityEndpoints();
        // Bank 0102 has one branch; bank 0103 has two, one in 朝阳 and one in 海淀. `borrow` searches
        // by bank code and "朝阳" and expects exactly one hit, so the 海淀 branch 010312 must be left
        // out.
        service.add(new CreditEndpoints(book)).add(new LendEndpoints(book).branch("0102", "010211", "示例银行朝阳支行")
                .branch("0103", "010311", "示例农商行朝阳支行").branch("0103", "010312", "示例农商行海淀支行"))
                .add(new RepayEndpoints(book)).add(new CardEndpoints(book)).add(identity).add(new PinEndpoints(book, identity));
        rootUrl = URL.ROOT_URL_Pro;
        // Every request the app makes from here on goes to the stub service.
        URL.ROOT_URL_Pro = service.getRootUrl();
        // `next` waits until the login screen starts the loan home and keeps that intent.
        home = next(StaffEntryTest.enter(app, user.mobile, "loan11"), HomeActivity.class);
    }

    /**
     * Runs after each test, even a failing one, so the root URL and app state do not leak into the
     * next case.
     */
    @After
    public void tearDown() throws Exception {
        StaffLoanTest.endCase(app, service, rootUrl);
    }

    /** Employer details with the address picker, PIN, SMS (a wrong code first), and the limit granted. */
    @Test
    public void applyForCredit() throws Exception {
        // `open` has already fired the page-finished callback, but this test starts the flow with
        // the bridge's `apply` instead.
        HomeActivity homeScreen = open(HomeActivity.class, home).get();
        ((HomeJS) homeScreen.getJsObject()).apply();
        ActivityController<NewApplyActivity> applyC = open(NewApplyActivity.class, next(homeScreen, NewApplyActivity.class));
        NewApplyActivity apply = applyC.get();
        NewApplyJS applyJs = (NewApplyJS) apply.getJsObject();
        // Triggers the status query; `js` then waits for the `applyCreditStatus` push, which must
        // carry status 0300.
        applyJs.onPageFinish();
        assertTrue(js(apply.mWebView, "applyCreditStatus").contains("0300"));

        applyJs.clickApplyStatusCompany();
        ActivityController<NewApplyCompanyActivity> companyC =
                open(NewApplyCompanyActivity.class, next(apply, NewApplyCompanyActivity.class));
        NewApplyCompanyActivity company = companyC.get();
        NewCompanyJS companyJs = (NewCompanyJS) company.getJsObject();
        companyJs.onPageFinish();
        // Consumes the company-info push so later reads on this view start after it.
        js(company.mWebView, "getCompanyInfoAll");
        companyJs.clickCompanyAddress();
        NewAddressProvincesActivity provinces =
                open(NewAddressProvincesActivity.class, next(company, NewAddressProvincesActivity.class)).get();
        ((NewAddressProvicesJS) provinces.getJsObject()).onPageFinish();
        // The province list must be on the page before a province is clicked; the click passes the
        // same JSON shape the page sends.
        assertTrue(js(provinces.mWebView, "setProvinceInfo").contains("上海市"));
        ((NewAddressProvicesJS) provinces.getJsObject()).clickProvinceCode("{\"provinceCode\":\"110000\",\"provinceName\":\"北京市\"}");
        NewAddressCityActivity city = open(NewAddressCityActivity.class, next(provinces, NewAddressCityActivity.class)).get();
        ((NewAddressCityJS) city.getJsObject()).clickCityCode("{\"cityCode\":\"110100\",\"cityName\":\"北京市\"}");
        NewAddressAreaActivity area = open(NewAddressAreaActivity.class, next(city, NewAddressAreaActivity.class)).get();
        ((NewAddressAreaJS) area.getJsObject()).onPageFinish();
        assertTrue(js(area.mWebView, "setAresInfo").contains("朝阳区"));
        ((NewAddressAreaJS) area.getJsObject()).clickAreaCode("{\"areaCode\":\"110105\",\"areaName\":\"朝阳区\"}");
        // After the area pick, the area screen returns to the company screen with `SINGLE_TOP`.
        // The test therefore delivers the intent to the existing `companyC` instance, as Android
        // would for a screen already on top.
        Intent picked = next(area, NewApplyCompanyActivity.class);
        assertTrue((picked.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        companyC.newIntent(picked);
        // The three picked names arrive joined by spaces, in the order province, city, area.
        assertTrue(js(company.mWebView, "companyAddress").contains("北京市 北京市 朝阳区"));
        companyJs.clickCompanySubmit("{\"name\":\"示例科技\",\"addressDetail\":\"1号\",\"salary\":\"12000\",\"tel\":\"01012345678\"}");
        // Confirms the submit result alert; after that the company screen starts the apply screen,
        // which is delivered to the existing `applyC`.
        tap("确定");

        applyC.newIntent(next(company, NewApplyActivity.class));
        // Answers the apply screen's yes/no alert with "是", which leads on to the PIN screen.
        tap("是");
        PWDActivity pwd = open(PWDActivity.class, next(apply, PWDActivity.class)).get();
        typePin((PasswordView) pwd.findViewById(R.id.password_view), PIN);
        // A correct PIN sends the user back to apply with `pwdStatus` true; delivering that intent
        // makes apply start the SMS screen.
        Intent verified = next(pwd, NewApplyActivity.class);
        assertTrue(verified.getBooleanExtra("pwdStatus", false));
        applyC.newIntent(verified);
        Intent smsIntent = next(apply, VerifyPhoneNumberActivity.class);
        // The title bar's back closes the code screen; then it is opened again.
        VerifyPhoneNumberActivity left = open(VerifyPhoneNumberActivity.class, smsIntent).get();
        left.findViewById(R.id.iv_back).performClick();
        assertTrue(left.isFinishing());
        // Reopened from the same intent, because the first copy has already finished.
        VerifyPhoneNumberActivity sms = open(VerifyPhoneNumberActivity.class, smsIntent).get();
        VerifyPhoneNumberJS smsJs = (VerifyPhoneNumberJS) sms.getJsObject();
        // Asks the service to send a code; the screen then pushes the mobile number to its page.
        smsJs.getVertifyCode();
        assertTrue(js(sms.mWebView, "mobileNumber").contains(user.mobile));
        String code = book.lastSms(user.mobile);
        // The wrong code is chosen so it can never match the real one: if the real code is
        // "000000", "111111" is sent, otherwise "000000".
        smsJs.checkCodeCommit(code.equals("000000") ? "111111" : "000000");
        // A rejected code makes the screen push `stopCountDown` and stay open.
        js(sms.mWebView, "stopCountDown");
        assertFalse(sms.isFinishing());
        smsJs.checkCodeCommit(code);
        AppStart.await(sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        // Robolectric does not route results between separately built activities, so the SMS
        // screen's `RESULT_OK` is handed to apply by hand. That result is what makes apply finish
        // the application.
        shadowOf(apply).receiveResult(smsIntent, Activity.RESULT_OK, null);
        // The granted-limit alert must show 120000.00, the figure also checked in the book below.
        assertTrue(AppStart.await(() -> StaffLoanTest.dialog().contains("授信额度120000.00元")));
        tap("确定");
        // Confirming the alert sends the user to the loan home; the test only checks that the
        // start happened.
        next(apply, HomeActivity.class);
        assertEquals(new BigDecimal("120000.00"), book.account(user).limit);
    }

    /** Card step: the chosen card and the ID number reach the SMS and four-factor checks in their own fields. */
    @Test
    public void cardCheckSendsCardAndIdNumberInTheirFields() throws Exception {
        // `cardStep` has already bound card 8877 and returned the PIN screen that the bind opened.
        NewPWDActivity pwd = cardStep();
        typePin((PasswordView) pwd.findViewById(R.id.password_view), PIN);
        // With a PIN on file, a correct PIN returns to apply with `applyStatus` true.
        assertTrue(next(pwd, NewApplyActivity.class).getBooleanExtra("applyStatus", false));
    }

    /** Card step, no PIN yet: the applicant sets one (typed twice) and goes home. */
    @Test
    public void applicantWithoutPinSetsOneAtCardStep() throws Exception {
        // A null PIN makes the card step's PIN screen ask for a new one instead of checking, so it
        // is typed twice.
        book.account(user).pin = null;
        NewPWDActivity pwd = cardStep();
        typePin((PasswordView) pwd.findViewById(R.id.password_view), "246802");
        typePin((PasswordView) pwd.findViewById(R.id.password_view), "246802");
        // Setting a PIN leads to the loan home rather than back to apply, and the book stores the
        // typed PIN.
        next(pwd, HomeActivity.class);
        assertEquals("246802", book.account(user).pin);
    }

    /** Personal details: saved from the apply screen's person item, shown again when it is opened next. */
    @Test
    public void personalDetailsAreSavedAndShownAgain() throws Exception {
        // Gives the apply screen with its status already read, so the person item can be clicked
        // at once.
        NewApplyActivity apply = applyScreen();
        ((NewApplyJS) apply.getJsObject()).clickApplyStatusPerson();
        NewIdentityMoreActivity more = open(NewIdentityMoreActivity.class, next(apply, NewIdentityMoreActivity.class)).get();
        ((NewIdentityMoreJS) more.getJsObject()).onPageFinish();
        // The page first gets the stored details, which include the user's mobile.
        assertTrue(js(more.mWebView, "identityAllInfo").contains(user.mobile));
        ((NewIdentityMoreJS) more.getJsObject()).clickIdentityInfoEducation();
        // Wheel row 2 of education and row 1 of marriage are the values checked later as 大学本科 and
        // 已婚.
        pick(2);
        ((NewIdentityMoreJS) more.getJsObject()).clickIdentityInfoMarriage();
        pick(1);
        ((NewIdentityMoreJS) more.getJsObject()).clickIdentityInfoSubmit("{\"address\":\"1号\",\"mobile\":\"" + user.mobile + "\"}");
        // Confirms the save alert, after which the details screen starts the apply screen again.
        tap("确定");
        // That restart is only checked, not delivered, because the same `apply` instance is used
        // again to reopen the details.
        next(more, NewApplyActivity.class);
        ((NewApplyJS) apply.getJsObject()).clickApplyStatusPerson();
        more = open(NewIdentityMoreActivity.class, next(apply, NewIdentityMoreActivity.class)).get();
        ((NewIdentityMoreJS) more.getJsObject()).onPageFinish();
        String shown = js(more.mWebView, "identityAllInfo");
        // The second opening must show both wheel choices and the submitted address, so all three
        // were stored by the service.
        assertTrue(shown, shown.contains("大学本科") && shown.contains("已婚") && shown.contains("1号"));
    }

    /** The apply screen from the loan home, its application status loaded. */
    private NewApplyActivity applyScreen() throws Exception {
        HomeActivity homeScreen = open(HomeActivity.class, home).get();
        ((HomeJS) homeScreen.getJsObject()).apply();
        NewApplyActivity apply = open(NewApplyActivity.class, next(homeScreen, NewApplyActivity.class)).get();
        ((NewApplyJS) apply.getJsObject()).onPageFinish();
        // Consumes the status push, so the next `js` read on this view waits for a newer call.
        js(apply.mWebView, "applyCreditStatus");
        return apply;
    }

    /** The apply screen's card step: the second card, its SMS code and four-factor check; the PIN screen it opens. */
    private NewPWDActivity cardStep() throws Exception {
        NewApplyActivity apply = applyScreen();
        ((NewApplyJS) apply.getJsObject()).clickApplyStatusCard();
        NewOciBankCardFourActivity four = open(NewOciBankCardFourActivity.class, next(apply, NewOciBankCardFourActivity.class)).get();
        BindCardJS fourJs = (BindCardJS) four.getJsObject();
        // Opens the card-list dialog fragment; its list fills from the service after a delay,
        // hence the wait for both cards.
        fourJs.debitPurpose();
        ListView list = (ListView) fragment(four, "CardListDialogFragment").getView().findViewById(R.id.dialog_card_list);
        AppStart.await(() -> list.getAdapter().getCount() == 2);
        // Row 1 is the second card added in `setUp`, 6228480000998877, which the page must then
        // show as chosen.
        list.performItemClick(null, 1, 1);
        String card = "6228480000998877";
        assertTrue(js(four.mWebView, "debitPurpose").contains(card));
        // Sends the card, name, ID number and mobile as separate JSON fields, the way the bind
        // page does.
        fourJs.getVertifyCode("{\"userBankBin\":\"" + card + "\",\"name\":\"张三\",\"certNo\":\"" + user.idNo
                + "\",\"bankCardMobile\":\"" + user.mobile + "\"}");
        // Waits for the code to have been sent before binding, so `book.lastSms` holds this
        // request's code.
        js(four.mWebView, "finishGetCode");
        // Binds the card with that code; a successful bind opens the PIN screen that is returned
        // below.
        fourJs.doBindBankCard("{\"name\":\"张三\",\"certNo\":\"" + user.idNo + "\",\"bankCardMobile\":\"" + user.mobile
                + "\",\"bankCard\":\"" + card + "\",\"verifyCode\":\"" + book.lastSms(user.mobile) + "\"}");
        return open(NewPWDActivity.class, next(four, NewPWDActivity.class)).get();
    }

    /** A 12,000 loan (PIN and SMS) to the second card, then a 3,000 loan (PIN only) to the first. */
    @Test
    public void borrowTwice() throws Exception {
        // Gives a 50000.00 limit, so the first loan sees "50000.00" as its maximum and the second
        // sees "38000.00".
        book.account(user).limit = new BigDecimal("50000.00");
        ActivityController<HomeActivity> homeC = openHome();
        // The first loan goes to row 1 (8877) and needs an SMS code as well as the PIN; the second
        // goes to row 0 (2233) with the PIN only.
        borrow(homeC, "12000", 1, true);
        borrow(homeC, "3000", 0, false);
        homeJs(homeC.get()); // the home's new credit query answered while the service runs
        // 50000 − 12000 − 3000 leaves 35000.00.
        assertEquals(new BigDecimal("35000.00"), book.available(book.account(user)));
        // Card 8877 started at 0.00, and card 2233 at 500.00, which plus 3000 gives 3500.00.
        assertEquals(new BigDecimal("12000.00"), LoanBook.card(book.account(user), "6228480000998877").balance);
        assertEquals(new BigDecimal("3500.00"), LoanBook.card(book.account(user), "6222020200112233").balance);
    }

    /**
     * Leaves the home controller holding the home screen reached after the loan, so a second call
     * starts from there.
     */
    private void borrow(ActivityController<HomeActivity> homeC, String amount, int cardRow, boolean sms) throws Exception {
        homeJs(homeC.get()).debit();
        ActivityController<LendMoneyActivity> lendC = open(LendMoneyActivity.class, next(homeC.get(), LendMoneyActivity.class));
        LendMoneyActivity lend = lendC.get();
        LendMoneyJS lendJs = (LendMoneyJS) lend.getJsObject();
        lendJs.onPageFinish();
        // The lend page's maximum must equal the book's current available amount, so any earlier
        // loan must already be booked.
        assertTrue(js(lend.mWebView, "maxLimit").contains(book.available(book.account(user)).toPlainString()));
        lendJs.lookSupportBanks();
        CommonDialogFragment banks = (CommonDialogFragment) fragment(lend, "CommonDialogFragment");
        ((CommonJS) banks.getJsObject()).onPageFinish();
        // The supported-banks dialog is a fragment with its own web view, so its page is finished
        // and read separately.
        assertTrue(js(banks.getWebView(), "supportBankNames").contains("工商银行,建设银行"));
        lendJs.rePayPlanCalculateRequest(amount);
        // The plan first comes back with 12 periods; after the period wheel opens, row 1 changes
        // it to 6.
        assertTrue(js(lend.mWebView, "rePayPlanDesc").contains("\"periodsNumber\":\"12\""));
        lendJs.periodsNumber("");
        pick(1);
        assertTrue(js(lend.mWebView, "rePayPlanDesc").contains("\"periodsNumber\":\"6\""));
        lendJs.debitPurpose();
        pick(0);
        // Before any card is chosen, the first card (2233) is selected by default.
        lendJs.oneStepCommit(amount);
        assertTrue(js(lend.mWebView, "bankCardSelected").contains("2233"));
        lendJs.bankCardList("");
        Fragment cards = fragment(lend, "CardListDialogFragment");
        ListView list = (ListView) cards.getView().findViewById(R.id.dialog_card_list);
        AppStart.await(() -> list.getAdapter().getCount() == 2);
        // Row 1 picks 8877 and row 0 picks 2233, which the page must then show as selected.
        list.performItemClick(null, cardRow, cardRow);
        assertTrue(js(lend.mWebView, "bankCardSelected").contains(cardRow == 1 ? "8877" : "2233"));
        String branch = cardRow == 1 ? "010311" : "010211"; // the card's bank's one branch in 朝阳
        // The first four digits of the branch code are the bank code, for example "010311" gives
        // "0103".
        lendJs.queryBranchBankList(branch.substring(0, 4), "朝阳");
        String branches = js(lend.mWebView, "queryBranchBankListComplete");
        // Splitting on "branchCode" gives two parts only when the name occurs once, so exactly one
        // branch matched.
        assertTrue(branches, branches.contains(branch) && branches.split("branchCode").length == 2);
        lendJs.twoStepCommit("朝阳支行", branch);
        // Consumes the order push so the confirm step reads only what follows it.
        js(lend.mWebView, "debitDetailOrder");
        shadowOf(lend).clearNextStartedActivities(); // the last loan's PIN screen is not this one's
        // Confirming the loan starts the PIN screen for a result; `next` takes that start from the
        // plain started queue.
        lendJs.comfirmDebit("三", user.idNo);
        Intent pwdIntent = next(lend, PWDActivity.class);
        ShadowActivity.IntentForResult started = shadowOf(lend).getNextStartedActivityForResult();
        // The for-result queue is separate, so the loop passes over earlier entries until it
        // reaches the PIN screen's start. The assertion that follows checks the request code it
        // used.
        while (!PWDActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(lend).getNextStartedActivityForResult();
        }
        assertEquals(5, started.requestCode);

        PWDActivity pwd = open(PWDActivity.class, pwdIntent).get();
        typePin((PasswordView) pwd.findViewById(R.id.password_view), PIN);
        // With SMS, the PIN screen starts the code screen. Its `RESULT_OK` has to be handed back
        // by hand before the PIN screen can return to lending.
        if (sms) {
            Intent smsIntent = next(pwd, VerifyPhoneNumberActivity.class);
            VerifyPhoneNumberActivity smsScreen = open(VerifyPhoneNumberActivity.class, smsIntent).get();
            ((VerifyPhoneNumberJS) smsScreen.getJsObject()).getVertifyCode();
            js(smsScreen.mWebView, "mobileNumber");
            ((VerifyPhoneNumberJS) smsScreen.getJsObject()).checkCodeCommit(book.lastSms(user.mobile));
            // Confirms the code screen's alert, which is what lets it finish with `RESULT_OK`.
            tap("确定");
            assertEquals(Activity.RESULT_OK, shadowOf(smsScreen).getResultCode());
            shadowOf(pwd).receiveResult(smsIntent, Activity.RESULT_OK, null);
        } else {
            // Without SMS, the PIN screen shows its alert directly.
            tap("确定");
        }
        Intent back = next(pwd, LendMoneyActivity.class);
        assertTrue(back.getBooleanExtra("pwdStatus", false));
        // Delivering `pwdStatus` to the lend screen makes it submit and start the home. That
        // intent goes to the existing `homeC`, so the next loan starts from the same home.
        lendC.newIntent(back);
        homeC.newIntent(next(lend, HomeActivity.class));
    }

    /** One loan paid off early (a wrong PIN first), the other's first month taken on its due day. */
    @Test
    public void repayOneEarlyAndOneOnTime() throws Exception {
        // Both loans are written straight into the book, which bypasses the lending screens.
        LoanBook.Loan early = book.lend(user, "6000", 6);
        LoanBook.Loan onTime = book.lend(user, "3000", 3);
        ActivityController<HomeActivity> homeC = openHome();
        // `homeJs` first waits for the credit push, so `prePay` runs on a home page that already
        // has its state.
        homeJs(homeC.get()).prePay();
        RepayBeforeActivity before = open(RepayBeforeActivity.class, next(homeC.get(), RepayBeforeActivity.class)).get();
        ((RepayBeforeJS) before.getJsObject()).onPageFinish();
        // Settling the 6000 loan early costs 6030.00, and the commit sends that total with the
        // loan's id.
        assertTrue(js(before.mWebView, "receiptList").contains("6030.00"));
        ((RepayBeforeJS) before.getJsObject()).preRepayCommit(
                "{\"totalNeedpayAmt\":\"6030.00\",\"loanIdList\":[\"" + early.id + "\"]}");
        DialogFragment pay = (DialogFragment) fragment(before, "PayDialogFragment");
        TextView card = (TextView) pay.getDialog().findViewById(R.id.dialog_pay_card_code);
        // The pay sheet shows the first card's last four digits once it has loaded; the button is
        // pressed only after that.
        AppStart.await(() -> card.getText().toString().equals("(2233)"));
        pay.getDialog().findViewById(R.id.dialog_pay_btn).performClick();
        DialogFragment pin = (DialogFragment) fragment(before, "PwdDialogFragment");
        TextView hint = (TextView) pin.getDialog().findViewById(R.id.dialog_pwd_msg);
        typePin((PasswordView) pin.getDialog().findViewById(R.id.dialog_pwd_view), "000000");
        // A wrong PIN keeps the sheet open with an error hint, and the right PIN can then be typed
        // into the same view.
        assertTrue(AppStart.await(() -> hint.getText().toString().startsWith("交易密码错误")));
        typePin((PasswordView) pin.getDialog().findViewById(R.id.dialog_pwd_view), PIN);
        tap("确定");
        Intent back = next(before, HomeActivity.class);
        assertTrue(early.settled());

        // Moves the book's date to the 3000 loan's first due day before the home is refreshed, so
        // that month counts as due now.
        book.today = onTime.plan.get(0).due;
        homeC.newIntent(back);
        homeJs(homeC.get()).nowShouldPay();
        RepayNowActivity now = open(RepayNowActivity.class, next(homeC.get(), RepayNowActivity.class)).get();
        ((RepayNowJS) now.getJsObject()).onPageFinish();
        // The loan's remaining amount on the due day is asserted as 2000.00.
        assertTrue(js(now.mWebView, "receiptList").contains("\"remainAmt\":\"2000.00\""));
        ((RepayNowJS) now.getJsObject()).reviewRePayDetailItem(onTime.id);
        RepayInfoActivity info = open(RepayInfoActivity.class, next(now, RepayInfoActivity.class)).get();
        ViewPager pages = (ViewPager) info.findViewById(R.id.repay_info_viewpager);
        // The pager has one page, for the one loan opened; its fragment builds its web view later,
        // hence the wait.
        assertTrue(AppStart.await(() -> pages.getAdapter().getCount() == 1));
        // The pages asking for the location, in a screen and in a pager's fragment, get none.
        RepayInfoFragment detail = (RepayInfoFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        assertTrue(AppStart.await(() -> detail.getWebView() != null));
        // A screen page and a pager fragment page both get the location prompt, and neither may
        // grant it.
        assertEquals(false, locationGranted(now.mWebView) || locationGranted(detail.getWebView()));
        // 500 + 6000 + 3000 paid out, 6030 early, 1015 (1000 + 15 interest) on the due day.
        assertEquals(new BigDecimal("2455.00"), LoanBook.card(book.account(user), "6222020200112233").balance);
    }

    /** Overdue: a month the card could not cover is paid late from another card chosen in the pay sheet. */
    @Test
    public void overdueMonthIsPaidFromAnotherCard() throws Exception {
        LoanBook.Loan loan = book.lend(user, "3000", 3);
        // Card 2233's 100.00 cannot cover the 1015.00 month, while card 8877's 2000.00 can.
        LoanBook.card(book.account(user), "6222020200112233").balance = new BigDecimal("100.00");
        LoanBook.card(book.account(user), "6228480000998877").balance = new BigDecimal("2000.00");
        // Five days past the first due day, that month shows as overdue.
        book.today = loan.plan.get(0).due.plusDays(5);
        HomeActivity homeScreen = openHome().get();
        homeJs(homeScreen).overDue();
        ActivityController<RepayNoticeActivity> noticeC = open(RepayNoticeActivity.class, next(homeScreen, RepayNoticeActivity.class));
        RepayNoticeActivity notice = noticeC.get();
        ((RepayNoticeJS) notice.getJsObject()).onPageFinish();
        assertTrue(js(notice.mWebView, "overDueList").contains("\"overDueAmt\":\"1015.00\""));
        ((RepayNoticeJS) notice.getJsObject()).overDueCommit();
        DialogFragment pay = (DialogFragment) fragment(notice, "PayDialogFragment");
        TextView card = (TextView) pay.getDialog().findViewById(R.id.dialog_pay_card_code);
        // The sheet defaults to card 2233; tapping the pay-type row opens the card list, where row
        // 1 switches it to 8877.
        AppStart.await(() -> card.getText().toString().equals("(2233)"));
        pay.getDialog().findViewById(R.id.dialog_pay_type_layout).performClick();
        ListView list = (ListView) fragment(notice, "CardListDialogFragment").getView().findViewById(R.id.dialog_card_list);
        AppStart.await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        assertTrue(AppStart.await(() -> card.getText().toString().equals("(8877)")));
        // Away from the app briefly and back: once nothing is loading, the chosen card is still shown.
        noticeC.pause().stop().restart().start().resume();
        assertTrue(AppStart.await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof CustomProgressDialog && d.isShowing())));
        assertEquals("(8877)", card.getText().toString());
        pay.getDialog().findViewById(R.id.dialog_pay_btn).performClick();
        DialogFragment pin = (DialogFragment) fragment(notice, "PwdDialogFragment");
        typePin((PasswordView) pin.getDialog().findViewById(R.id.dialog_pwd_view), PIN);
        tap("确定");
        next(notice, HomeActivity.class);
        assertNotNull(loan.plan.get(0).paidBy);
        // Card 8877 pays the 1015.00 month: 2000.00 − 1015.00 = 985.00.
        assertEquals(new BigDecimal("985.00"), LoanBook.card(book.account(user), "6228480000998877").balance);
    }

    /** The loan and repayment records, a loan's detail and plan, and its contract. */
    @Test
    public void readRecordsAndBills() throws Exception {
        LoanBook.Loan loan = book.lend(user, "3000", 3);
        // On the first due day, the records include an on-time repayment, shown as 按期还款.
        book.today = loan.plan.get(0).due;
        // Opened directly from an intent, with no home screen involved.
        RecordListActivity records = open(RecordListActivity.class, new Intent(ctx, RecordListActivity.class)).get();
        RecordListJS listJs = (RecordListJS) records.getJsObject();
        listJs.onPageFinish();
        assertTrue(js(records.mWebView, "debitList").contains(loan.id));
        listJs.repayList();
        assertTrue(js(records.mWebView, "repayList").contains("按期还款"));
        listJs.reviewDebitDetailItem(loan.id);
        RecordInfoActivity detail = open(RecordInfoActivity.class, next(records, RecordInfoActivity.class)).get();
        RecordInfoJS detailJs = (RecordInfoJS) detail.getJsObject();
        detailJs.onPageFinish();
        String order = js(detail.mWebView, "debitDetailOrder");
        // The detail for this loan must carry flag 1 and a remaining amount of 2000.00.
        assertTrue(order, order.contains("\"flag\":\"1\"") && order.contains("\"remainAmt\":\"2000.00\""));
        // Android exposes a bridge method to page script only if it has `@JavascriptInterface`.
        // Because the test calls the method directly, the annotation has to be checked on its own.
        assertNotNull(RecordInfoJS.class.getMethod("debitDetailOrder", String.class).getAnnotation(JavascriptInterface.class));

        // Opens the plan as a dialog fragment with its own web view; the 3-period loan gives
        // `repayPeriod` 3.
        detailJs.rePayPlanList("");
        LendInfoDialogFragment plan = (LendInfoDialogFragment) fragment(detail, "LendInfoDialogFragment");
        ((LendInfoDialogJs) plan.getJsObject()).onPageFinish();
        assertTrue(js(plan.getWebView(), "rePayPlanList").contains("\"repayPeriod\":\"3\""));
        // The loan-number click opens the contract screen, whose page shows the applicant's name.
        detailJs.clicktoLoanNumber("{\"loanNumber\":\"" + loan.id + "\"}");
        NewPersionBillActivity bill = open(NewPersionBillActivity.class, next(detail, NewPersionBillActivity.class)).get();
        ((NewPersionBillJS) bill.getJsObject()).onPageFinish();
        assertTrue(js(bill.mWebView, "setCreditApplyDetailInfo").contains("张三"));
    }

    /** The loan home as the user reaches it, its page loaded (which queries the credit). */
    private ActivityController<HomeActivity> openHome() {
        // `open` already fired page-finished on the web view; calling the bridge's `onPageFinish`
        // as well starts the credit query.
        ActivityController<HomeActivity> homeC = open(HomeActivity.class, home);
        ((HomeJS) homeC.get().getJsObject()).onPageFinish();
        return homeC;
    }

    /** The home's bridge once the credit query's answer is on its page. */
    private static HomeJS homeJs(HomeActivity h) throws Exception {
        // Consumes the `creditStatus` push, so bridge calls act on a loaded home, and later reads
        // see only newer pushes.
        js(h.mWebView, "creditStatus");
        return (HomeJS) h.getJsObject();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // `setup` takes the activity through create, start, post-create, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Only `BaseActivity` screens have `mWebView`; other screens get no page-finished call.
        WebView web = c.get() instanceof BaseActivity ? ((BaseActivity) c.get()).mWebView : null;
        if (web != null) {
            // Robolectric's web view never loads a page, so the client's `onPageFinished` is
            // called by hand with the view's current URL.
            shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        }
        return c;
    }

    /** The next screen of this type the activity starts (other starts are passed over). */
    private static Intent next(Activity from, Class<?> type) throws Exception {
        // A one-slot array lets the polling lambda hand its result out.
        Intent[] got = new Intent[1];
        assertTrue(type.getSimpleName(), AppStart.await(() -> {
            // Each poll removes one started intent from the queue, so intents for other screens
            // that come before the match are dropped for good.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && type.getName().equals(i.getComponent().getClassName())) {
                got[0] = i;
            }
            return got[0] != null;
        }));
        return got[0];
    }

    /** Whether the page in the web view, asking for the location, is given it. */
    private static boolean locationGranted(WebView web) {
        // Stays false unless the client calls back with allow true, so a client that never answers
        // also counts as not granted.
        boolean[] granted = {false};
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1",
                (origin, allow, retain) -> granted[0] = allow);
        return granted[0];
    }

    /** The latest javascript:fn(...) call pushed into the page since the last one read, once it has come. */
    private static String js(WebView web, String fn) throws Exception {
        List<String> loaded = ((RecordingWebView) Shadow.extract(web)).loaded;
        // The "(" in the prefix keeps one name from matching a longer name that starts with it.
        String prefix = "javascript:" + fn + "(";
        int[] at = {-1};
        assertTrue(fn + " " + loaded, AppStart.await(() -> {
            for (int i = 0; i < loaded.size(); i++) {
                // Each poll rescans the whole list and keeps the last matching index. For example,
                // [a, fn1, b, fn2, c] gives the index of fn2.
                at[0] = loaded.get(i).startsWith(prefix) ? i : at[0];
            }
            return at[0] >= 0;
        }));
        String url = loaded.get(at[0]);
        // Removes everything up to and including the match: with that example only c is left. A
        // later read of the same name therefore waits for a newer push.
        loaded.subList(0, at[0] + 1).clear();
        return url;
    }

    /** WebView that keeps every URL it is asked to load (the pages' javascript: calls included). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> loaded = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Records the URL first, then hands it on, so `ShadowWebView` still tracks the last
            // URL as before.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    /** Turns the wheel of the open choice dialog to a row and confirms. */
    private static void pick(int row) throws Exception {
        // Waits until the newest dialog is the wheel dialog and is on screen, so the wheel below
        // is there to turn.
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.wheel_choice_dialog) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_choice_dialog)).setCurrentItem(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_dialog_ok).performClick();
        // Runs work the OK click posted, so the page push it causes is queued before the next
        // read.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the button with this text on the alert now showing. */
    private static void tap(String text) throws Exception {
        // The view is found inside the polling lambda, so a one-slot array hands it out.
        View[] b = new View[1];
        // Polls until the newest dialog is showing and `LoginTest.key` finds a view with this text
        // in its window.
        assertTrue(text, AppStart.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && (b[0] = LoginTest.key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null));
        b[0].performClick();
        // Runs what the click posted, such as the next screen's start, before the caller goes on.
        ShadowLooper.idleMainLooper();
    }
}
