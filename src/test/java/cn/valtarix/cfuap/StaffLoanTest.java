package cn.valtarix.cfuap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.launch.LoginTest;
import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.facedetector.LivenessActivity;
import cn.valtarix.cfuap.activity.BindCardActivity;
import cn.valtarix.cfuap.activity.ChangeCardActivity;
import cn.valtarix.cfuap.activity.DialogActivity;
import cn.valtarix.cfuap.activity.NewCardManagerActivity;
import cn.valtarix.cfuap.activity.NewFeedRecognitionActivity;
import cn.valtarix.cfuap.activity.NewHelpActivity;
import cn.valtarix.cfuap.activity.NewPWDActivity;
import cn.valtarix.cfuap.activity.NewPwdOperationActivity;
import cn.valtarix.cfuap.activity.PWDActivity;
import cn.valtarix.cfuap.activity.ProtocolActivity;
import cn.valtarix.cfuap.activity.ProtocolInfoActivity;
import cn.valtarix.cfuap.activity.QuestionDetailActivity;
import cn.valtarix.cfuap.activity.QuestionFirstListActivity;
import cn.valtarix.cfuap.activity.QuestionListActivity;
import cn.valtarix.cfuap.activity.SelectCardActivity;
import cn.valtarix.cfuap.activity.VerifyPhoneNumberActivity;
import cn.valtarix.cfuap.bean.BindCardJS;
import cn.valtarix.cfuap.bean.ChangeCardJS;
import cn.valtarix.cfuap.bean.NewCardManagerJS;
import cn.valtarix.cfuap.bean.NewFeedJS;
import cn.valtarix.cfuap.bean.NewHelpJS;
import cn.valtarix.cfuap.bean.NewHomeJS;
import cn.valtarix.cfuap.bean.NewPwdOperationJS;
import cn.valtarix.cfuap.bean.ProtocolJS;
import cn.valtarix.cfuap.bean.QuestionListJS;
import cn.valtarix.cfuap.bean.SelectCardJS;
import cn.valtarix.cfuap.bean.VerifyPhoneNumberJS;
import cn.valtarix.cfuap.widget.passwordview.PasswordView;
import cn.valtarix.cfuap.activity.HomeActivity;
import cn.valtarix.cfuap.activity.NewHomeActivity;
import cn.valtarix.cfuap.activity.NewHomeFeedRecognitionActivity;
import cn.valtarix.cfuap.activity.NewHomeFeedRecognitionErrorActivity;
import cn.valtarix.cfuap.activity.NewPersionInfoActivity;
import cn.valtarix.cfuap.activity.NewIdHomeActivity;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.adapter.CardListAdapter;
import cn.valtarix.cfuap.bean.HomeJS;
import cn.valtarix.cfuap.bean.NewHomeFeedJS;
import cn.valtarix.cfuap.bean.NewIdJS;
import cn.valtarix.cfuap.bean.NewPersionInfoJS;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.URL;

import com.brinevik.mbank.app.flow.UserManager;

import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;
import com.valtarix.mbs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.bank.LoginEndpoints;
import stub.bank.TokenEndpoints;
import stub.loan.CardEndpoints;
import stub.loan.HelpEndpoints;
import stub.loan.CreditEndpoints;
import stub.loan.IdentityEndpoints;
import stub.loan.LoanBook;
import stub.loan.PinEndpoints;
import stub.loan.StaffLoanServiceStub;
import testsupport.AppStart;

/**
 * Staff loan from the app's start: Main's Loan tab, bank login, login/tokenAcquire.do, then the
 * staff-loan module against its stand-in. User 1 has an account and credit in progress, user 2 is
 * new.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffLoanTest {
    static final String ID1 = "110101198802023456";
    static final String ID2 = "320102199203034567";
    AppStart app;
    StaffLoanServiceStub service;
    final TokenEndpoints tokens = new TokenEndpoints();
    final IdentityEndpoints identity = new IdentityEndpoints();
    LoanBook book;
    final HelpEndpoints help = new HelpEndpoints();
    static final byte[] FACE = {(byte) 0xff, (byte) 0xd8, 0x11, 0x22, (byte) 0xff, (byte) 0xd9};
    StaffLoanServiceStub.User u1;
    MainActivity main;
    String rootUrl;
    NewPersionInfoActivity centre;
    static ActivityController<? extends Activity> last;

    @Before
    public void setUp() throws Exception {
        AppStart.freshProcess();
        app = new AppStart();
        LoginEndpoints login = new LoginEndpoints();
        login.addUser(ID1, "13700000011", "loan11", "张三");
        login.addUser(ID2, "13600000022", "loan22", "李四");
        app.bank.add(login).add(tokens);
        service = new StaffLoanServiceStub(CardListAdapter.encodedValue, tokens).start();
        u1 = new StaffLoanServiceStub.User("13700000011", true, true).identity("张三", ID1);
        service.addUser(ID1, u1);
        book = new LoanBook(service).setPin(u1, "135790");
        service.add(identity).add(new CardEndpoints(book)).add(help);
        service.addUser(ID2, new StaffLoanServiceStub.User("13600000022", false, false).identity("李四", ID2));
        rootUrl = URL.ROOT_URL_Pro;
        URL.ROOT_URL_Pro = service.getRootUrl();
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        endCase(app, service, rootUrl);
    }

    /** After a case: both stand-ins stopped, the module's settings and singletons as a new process has them. */
    static void endCase(AppStart app, StaffLoanServiceStub service, String rootUrl) throws Exception {
        LivenessActivity.cameraFrame = null;
        AppStart.freshProcess();
        // The module's settings as a new process has them (authorize turns logging off and sets ROOT_URL).
        URL.ROOT_URL = URL.ROOT_URL_Pro = rootUrl;
        Log.isDebug = Log.isDebugOther = true;
        service.stop();
        app.stop();
        StaffsManager.newInstance().clearAll();
        StaffsManager.clearInstance();
    }

    /** App start, Loan tab, login as the user, Loan tab again: the first staff-loan screen. */
    Activity enter(String mobile, String password) throws Exception {
        main = (MainActivity) open(app.start());
        checkLoan();
        return login(open(main), mobile, password);
    }

    /** Logs in on the login screen; back on Main, the Loan tab's check: the module's first screen. */
    Activity login(final Activity login, String mobile, String password) throws Exception {
        assertEquals(LoginActivity.class, login.getClass());
        if (!login.findViewById(R.id.edittext_phononumber).isShown()) {
            login.findViewById(R.id.tv_regist).performClick(); // another account than the last one
        }
        LoginTest.submit(login, mobile, password);
        main = (MainActivity) next(login);
        checkLoan();
        return next(main);
    }

    /** Main's Loan tab and its check button. */
    void checkLoan() throws Exception {
        main.findViewById(R.id.rbTabLoan).performClick();
        assertTrue(AppStart.await(() -> main.findViewById(R.id.btn_check_edge) != null));
        main.findViewById(R.id.btn_check_edge).performClick();
    }

    /** User 1 (account, credit in progress) enters the loan home; after leaving, user 2 (new) the ID check. */
    @Test
    public void loanTabEntersByAccountState() throws Exception {
        assertEquals(NewHomeActivity.class, enter("13700000011", "loan11").getClass());
        last.pause().stop().destroy();
        UserManager.getInstance().logout(main);
        assertTrue(AppStart.await(() -> !UserManager.getInstance().isLoggedIn()));
        checkLoan();
        assertEquals(NewIdHomeActivity.class, login(next(main), "13600000022", "loan22").getClass());
    }

    /** No PIN yet: the loan home's apply has the user set one (typed twice), then goes on. */
    @Test
    public void loanHomeSetsFirstPin() throws Exception {
        service.add(new PinEndpoints(book, identity));
        book.account(u1).pin = null;
        u1.hasPayPwd = false;
        NewHomeActivity home = (NewHomeActivity) enter("13700000011", "loan11");
        ((NewHomeJS) home.getJsObject()).applysubmit();
        NewPWDActivity pad = (NewPWDActivity) open(started(home, NewPWDActivity.class));
        typePin(pad, "135790");
        typePin(pad, "135790");
        assertTrue(AppStart.await(pad::isFinishing));
        assertEquals("135790", book.account(u1).pin);
    }

    /** The new user's ID check (a wrong ID number refused), the face check (another face: error page, again), then the loan home. */
    @Test
    public void newUserPassesIdAndFaceChecks() throws Exception {
        identity.photo("13600000022", FACE);
        NewIdHomeActivity idHome = (NewIdHomeActivity) enter("13600000022", "loan22");
        loaded(idHome);
        NewIdJS page = (NewIdJS) idHome.getJsObject();
        page.clickIdentitySubmit("{name:'李四',idNo:'220102198505059999',issuingAuthority:'某公安局',expirationDate:'2015.01.01-2035.01.01'}");
        assertTrue(AppStart.await(() -> dialog().contains("不在白名单内")));
        page.clickIdentitySubmit("{name:'李四',idNo:'" + ID2 + "',issuingAuthority:'某公安局',expirationDate:'2015.01.01-2035.01.01'}");
        NewHomeFeedRecognitionActivity face = (NewHomeFeedRecognitionActivity) next(idHome);
        ((NewHomeFeedJS) face.getJsObject()).onPageFinish();
        assertTrue(AppStart.await(() -> dialog().contains("请做人脸识别")));
        tap("开始扫描");
        LivenessActivity.cameraFrame = new byte[] {(byte) 0xff, (byte) 0xd8, 9, (byte) 0xff, (byte) 0xd9}; // not the photo
        assertEquals(LivenessActivity.class, next(face).getClass());
        NewHomeFeedRecognitionErrorActivity error = (NewHomeFeedRecognitionErrorActivity) next(face);
        ((NewHomeFeedErrorJS) error.getJsObject()).clickFaceErrorAgain();
        LivenessActivity.cameraFrame = FACE;
        shadowOf(face).receiveResult(shadowOf(face).getNextStartedActivityForResult().intent,
                shadowOf(error).getResultCode(), shadowOf(error).getResultIntent());
        assertEquals(LivenessActivity.class, next(face).getClass());
        assertEquals(HomeActivity.class, next(face).getClass());
    }

    /** The home page gets the credit state; the personal centre gets the user; a busy service is shown. */
    @Test
    public void homeAndPersonalCentre() throws Exception {
        HomeActivity home = home();
        assertTrue(js(home, "creditStatus").contains("\"creditFlag\":\"1\""));
        home.mMore.performClick();
        NewPersionInfoActivity centre = (NewPersionInfoActivity) next(home);
        loaded(centre);
        ((NewPersionInfoJS) centre.getJsObject()).onPageFinish();
        assertTrue(js(centre, "setPersonalInfo").contains("1101**********3456"));
        service.setBusy(true);
        ((NewPersionInfoJS) centre.getJsObject()).onPageFinish();
        assertTrue(AppStart.await(() -> dialog().contains("服务器繁忙，请稍后重试")));
    }

    /**
     * A PIN change (a wrong old PIN refused, then the old PIN and the SMS code) and a reset (a bound
     * card's SMS code, a wrong one refused, then the face), each setting a new PIN and ending on the PIN menu.
     */
    @Test
    public void pinResetChecksCardCodeThenFace() throws Exception {
        service.add(new CreditEndpoints(book)).add(new PinEndpoints(book, identity));
        book.addCard(u1, "6222000011112222", "示例银行", "0102", "0.00").addCard(u1, "6222000033334444", "示例银行", "0102", "0.00");
        identity.photo("13700000011", FACE);
        NewPwdOperationActivity pin = (NewPwdOperationActivity) centreItem(3);
        ((NewPwdOperationJS) pin.getJsObject()).updatePwdClick(); // a change starts at the old PIN
        PWDActivity pad = (PWDActivity) open(started(pin, PWDActivity.class));
        assertEquals(PWDActivity.MODE_EDIT_CHECK_PWD, pad.getIntent().getIntExtra("MODE_FLAG", -1));
        typePin(pad, "111111");
        TextView hint = pad.findViewById(cn.valtarix.cfuap.R.id.hint);
        assertTrue(AppStart.await(() -> hint.getText().toString().contains("交易密码错误")));
        typePin(pad, "135790");
        Intent code = started(pad, VerifyPhoneNumberActivity.class);
        VerifyPhoneNumberActivity sms = (VerifyPhoneNumberActivity) open(code);
        ((VerifyPhoneNumberJS) sms.getJsObject()).getVertifyCode();
        assertTrue(AppStart.await(() -> book.lastSms("13700000011") != null));
        ((VerifyPhoneNumberJS) sms.getJsObject()).checkCodeCommit(book.lastSms("13700000011"));
        assertTrue(AppStart.await(sms::isFinishing));
        shadowOf(pad).receiveResult(code, shadowOf(sms).getResultCode(), null);
        newPin(pad, "246802", "交易密码修改成功");
        assertEquals("246802", book.account(u1).pin);
        ((NewPwdOperationJS) pin.getJsObject()).resetPwdClick();
        BindCardActivity check = (BindCardActivity) next(pin);
        loaded(check);
        BindCardJS page = (BindCardJS) check.getJsObject();
        String card = "{name:'张三',certNo:'" + ID1 + "',bankCardMobile:'13700000011',";
        page.getVertifyCode(card + "userBankBin:'6222000033334444'}");
        assertTrue(js(check, "finishGetCode").length() > 0);
        page.doBindBankCard(card + "bankCard:'6222000033334444',verifyCode:'000000x'}");
        assertTrue(AppStart.await(() -> dialog().contains("验证码错误")));
        String refused = book.lastSms("13700000011");
        page.getVertifyCode(card + "userBankBin:'6222000033334444'}");
        assertTrue(AppStart.await(() -> !refused.equals(book.lastSms("13700000011"))));
        // the card number as typed, in groups of four
        page.doBindBankCard(card + "bankCard:'6222 0000 3333 4444',verifyCode:'" + book.lastSms("13700000011") + "'}");
        PWDActivity reset = passFace(check);
        assertEquals(PWDActivity.MODE_RESET_PWD, reset.getIntent().getIntExtra("MODE_FLAG", -1));
        newPin(reset, "975310", "交易密码重置成功");
        assertEquals("975310", book.account(u1).pin);
    }

    /** On another device than the one on file: a PIN change asks for the face before the old PIN. */
    @Test
    public void pinChangeOnAnotherDeviceChecksFaceFirst() throws Exception {
        service.add(new PinEndpoints(book, identity));
        identity.photo("13700000011", FACE).device("13700000011", "another phone");
        NewPwdOperationActivity pin = (NewPwdOperationActivity) centreItem(3);
        ((NewPwdOperationJS) pin.getJsObject()).updatePwdClick();
        PWDActivity pad = passFace(pin);
        assertEquals(PWDActivity.MODE_EDIT_CHECK_PWD, pad.getIntent().getIntExtra("MODE_FLAG", -1));
    }

    /** The face check the screen opens (the user's face); the PIN pad it leads to. */
    static PWDActivity passFace(Activity from) throws Exception {
        NewFeedRecognitionActivity face = (NewFeedRecognitionActivity) next(from);
        ((NewFeedJS) face.getJsObject()).onPageFinish();
        assertTrue(AppStart.await(() -> dialog().contains("请做人脸识别")));
        tap("开始扫描");
        LivenessActivity.cameraFrame = FACE;
        next(face);
        return (PWDActivity) open(started(face, PWDActivity.class));
    }

    /** Types a new PIN twice on the PIN pad; the service's message, then the PIN menu. */
    static void newPin(PWDActivity pad, String pin, String message) throws Exception {
        typePin(pad, pin);
        typePin(pad, pin);
        assertTrue(AppStart.await(() -> dialog().contains(message)));
        tap("确定");
        started(pad, NewPwdOperationActivity.class);
    }

    /** The PIN pad's input, as the pad's keyboard reports a finished entry. */
    static void typePin(Activity pad, String pin) {
        typePin((PasswordView) pad.findViewById(cn.valtarix.cfuap.R.id.password_view), pin);
    }

    /** Types a PIN on the secure keyboard: the text goes into the field and the keyboard reports the change. */
    static void typePin(PasswordView view, String pin) {
        view.getPeEditText().setText(pin);
        view.getContext().sendBroadcast(new Intent("com.melvitix.powerenter.action.Send_msg").putExtra("PEKbdInfo", "kbdchanged"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The fragment with that tag, once the screen shows it. */
    static android.app.Fragment fragment(Activity a, String tag) throws Exception {
        assertTrue(tag, AppStart.await(() -> a.getFragmentManager().findFragmentByTag(tag) != null
                && a.getFragmentManager().findFragmentByTag(tag).getView() != null));
        return a.getFragmentManager().findFragmentByTag(tag);
    }

    /** The next screen of that class started (passing over the other screens started before or with it). */
    static Intent started(Activity from, Class<?> screen) throws Exception {
        while (true) {
            assertTrue(AppStart.await(() -> shadowOf(from).peekNextStartedActivity() != null));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (screen.getName().equals(next.getComponent().getClassName())) {
                while (shadowOf(from).getNextStartedActivity() != null) {
                    // the PIN pad's own restarts (hidePWDKeyboard) are passed over
                }
                return next;
            }
        }
    }

    /**
     * The card manager lists two cards; a new card is bound with its SMS code (another holder refused),
     * named by its bank; then, as the user's account, it becomes the default card under the PIN.
     */
    @Test
    public void cardManagerBindsNewCard() throws Exception {
        book.addCard(u1, "6222000011112222", "示例银行", "0102", "0.00").addCard(u1, "6222000033334444", "示例银行", "0102", "0.00");
        NewCardManagerActivity manager = (NewCardManagerActivity) centreItem(4);
        ActivityController<? extends Activity> managerC = last;
        loaded(manager);
        ((NewCardManagerJS) manager.getJsObject()).onPageFinish();
        assertTrue(js(manager, "setBankCardList").contains("3334444"));
        ((NewCardManagerJS) manager.getJsObject()).addNewBankCard();
        ChangeCardActivity add = (ChangeCardActivity) next(manager);
        loaded(add);
        ChangeCardJS page = (ChangeCardJS) add.getJsObject();
        page.getVertifyCode("{name:'王五',identityNumber:'" + ID1 + "',cardNo:'6222000055556666',cardMobile:'13700000011'}");
        assertTrue(AppStart.await(() -> dialog().contains("持卡人信息有误")));
        page.getVertifyCode("{name:'张三',identityNumber:'" + ID1 + "',cardNo:'6222020055556666',cardMobile:'13700000011'}");
        assertTrue(js(add, "finishGetCode").length() > 0);
        page.doBindBankCard("{name:'张三',identityNumber:'" + ID1 + "',cardMobile:'13700000011',bankCard:'6222 0200 5555 6666',verifyCode:'"
                + book.lastSms("13700000011") + "'}");
        assertTrue(AppStart.await(() -> dialog().contains("绑卡成功")));
        tap("确定");
        assertTrue(AppStart.await(() -> String.valueOf(shadowOf(manager.mWebView).getLastLoadedUrl()).contains("工商银行")));

        ((NewCardManagerJS) manager.getJsObject()).addOneBankCardAccount();
        SelectCardActivity select = (SelectCardActivity) next(manager);
        loaded(select);
        ((SelectCardJS) select.getJsObject()).onPageFinish();
        assertTrue(js(select, "localCardList").contains("6222020055556666"));
        ((SelectCardJS) select.getJsObject()).bindLocalCardConfirm("{accountNo:'6222020055556666',accountName:'张三',accountLevel:'1'}");
        DialogFragment pin = (DialogFragment) fragment(select, "PwdDialogFragment");
        typePin((PasswordView) pin.getDialog().findViewById(cn.valtarix.cfuap.R.id.dialog_pwd_view), "135790");
        assertTrue(AppStart.await(() -> dialog().contains("绑定云帆储蓄卡成功")));
        tap("确定");
        managerC.newIntent(started(select, NewCardManagerActivity.class));
        assertTrue(AppStart.await(() -> String.valueOf(shadowOf(manager.mWebView).getLastLoadedUrl()).contains("\"defaultCardNo\":\"6222020055556666\"")));
    }

    /** Help's FAQ (types, questions, answer page with its question as title) and an agreement from the list. */
    @Test
    public void helpFaqAndAgreements() throws Exception {
        help.faq("01", "借款问题", "F01", "如何借款？").faq("01", "借款问题", "F02", "如何还款？")
                .protocol("1", "P01", "借款合同").protocol("1", "P02", "征信授权书");
        NewHelpActivity helpCentre = (NewHelpActivity) centreItem(5);
        ((NewHelpJS) helpCentre.getJsObject()).commonQuestion();
        QuestionFirstListActivity types = (QuestionFirstListActivity) next(helpCentre);
        loaded(types);
        QuestionListJS typePage = (QuestionListJS) types.getJsObject();
        typePage.onPageFinish();
        assertTrue(js(types, "setfaq").contains("借款问题"));
        typePage.FAQItem("{faqNo:'F02',faqQuestion:'如何还款？'}");
        QuestionDetailActivity answer = (QuestionDetailActivity) next(types);
        assertEquals("如何还款？", answer.mTitle.getText().toString());
        assertTrue(shadowOf(answer.mWebView).getLastLoadedUrl().endsWith("app/faq/queryFAQAnswerDetail/F02"));
        typePage.faqCode("{faqcodetype:'01',faqTitle:'借款问题'}");
        QuestionListActivity questions = (QuestionListActivity) next(types);
        loaded(questions);
        ((QuestionListJS) questions.getJsObject()).onPageFinish();
        assertTrue(js(questions, "FAQList").contains("如何借款？"));

        ((NewPersionInfoJS) centre.getJsObject()).clickProtocol("{protType:'1',title:'协议'}");
        ProtocolActivity agreements = (ProtocolActivity) next(centre);
        assertTrue(AppStart.await(() -> String.valueOf(shadowOf(agreements.mWebView).getLastLoadedUrl()).endsWith("protocolList.html")));
        loaded(agreements);
        ((ProtocolJS) agreements.getJsObject()).onPageFinish();
        assertTrue(js(agreements, "protocolList").contains("征信授权书"));
        ((ProtocolJS) agreements.getJsObject()).doProtocolItem("{protNo:'P02',protocolName:'征信授权书'}");
        ProtocolInfoActivity text = (ProtocolInfoActivity) next(agreements);
        assertTrue(shadowOf(text.mWebView).getLastLoadedUrl().endsWith("app/protocol/queryProtocolDetail/P02"));
    }

    /** A module screen started by intent: DialogActivity shows its text and closes on its button. */
    @Test
    public void dialogActivityShowsTextAndCloses() throws Exception {
        HomeActivity home = home();
        home.startActivity(new Intent(home, DialogActivity.class).putExtra(DialogActivity.Dialog_Content, "额度已更新")
                .putExtra(DialogActivity.Dialog_Btn_Pos, "知道了"));
        Activity dialog = next(home);
        assertTrue(AppStart.describe(dialog).contains("额度已更新 | 知道了"));
        LoginTest.key(dialog.getWindow().getDecorView(), "知道了").performClick();
        assertTrue(dialog.isFinishing());
    }

    /** The loan home's personal centre, then its item (3 PIN, 4 cards, 5 help) as the page taps it. */
    Activity centreItem(int item) throws Exception {
        HomeActivity home = home();
        js(home, "creditStatus");
        home.mMore.performClick();
        centre = (NewPersionInfoActivity) next(home);
        NewPersionInfoJS page = (NewPersionInfoJS) centre.getJsObject();
        if (item == 3) {
            page.pwdSetterClick();
        } else if (item == 4) {
            page.bankCardManagerClick();
        } else {
            page.helpCentreClick();
        }
        return next(centre);
    }

    static Activity open(Intent next) throws Exception {
        last = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup();
        return last.get();
    }

    static Activity open(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** The screen the given one starts next, once it has started it. */
    static Activity next(Activity from) throws Exception {
        assertTrue(AppStart.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        return open(from);
    }

    /** User 1 with credit granted (finished): the loan home, its page loaded. */
    HomeActivity home() throws Exception {
        u1.finished = true;
        HomeActivity home = (HomeActivity) enter("13700000011", "loan11");
        loaded(home);
        ((HomeJS) home.getJsObject()).onPageFinish();
        return home;
    }

    /** The screen's page has loaded (the WebView reports it). */
    static void loaded(BaseActivity screen) {
        shadowOf(screen.mWebView).getWebViewClient().onPageFinished(screen.mWebView, "");
    }

    /** The screen's javascript: call of fn into its page. */
    static String js(BaseActivity screen, String fn) throws Exception {
        assertTrue(fn, AppStart.await(() -> String.valueOf(shadowOf(screen.mWebView).getLastLoadedUrl())
                .startsWith("javascript:" + fn + "(")));
        return shadowOf(screen.mWebView).getLastLoadedUrl();
    }

    /** The texts of the dialog on top, if one is showing. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Taps the dialog's button with that label. */
    static void tap(String label) {
        LoginTest.key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
