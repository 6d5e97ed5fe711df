/*
 * Gesture login screen: a drawn pattern is turned into a string and sent as the password for the
 * saved account number, with login type 2. On success, showConfirm checks the response flags in a
 * fixed order: certificate expiry, then missing address, then account update. Each of those three
 * cases shows a dialog and leaves the screen open. Otherwise the screen returns to the requesting
 * web page or opens the home screen, then finishes. On failure the pattern view is marked wrong
 * and cleared, and the error code picks the message or the redirect to password login. Back, close
 * and the switch links clear the login-required flag or hand over to other login screens.
 */
package cn.com.valtarix.mbs.android.module.launch.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.ConfirmContract;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.model.BodyHolderResponse;
import cn.com.valtarix.mbs.android.module.launch.presenter.LoginPresenter;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.util.LoginNavigator;

import com.valtarix.mbs.R;
import com.brinevik.android.widget.gesturelock.LockPatternView;
import com.brinevik.utils.PrefsUtils;

import java.util.List;

/**
 * 手势登录页面。
 */
public class LockShowActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener, ConfirmContract.ConfirmView, LockPatternView.OnPatternListener {
    /**
     * Read from the TO_LOGIN_FROM_GUIDE extra; when it is true, cancelling the certificate or
     * account-update dialog opens the home screen instead of staying here.
     */
    private boolean fromGuide;
    //-----------------【手势登录】-----------------
    @BindView(R.id.back)
    ImageView tvBack;
    @BindView(R.id.tvInputTip)
    TextView tvInputTip;
    @BindView(R.id.lpvPassword)
    LockPatternView lpvPassword;
    //-----------------【手势登录】-----------------
    @BindView(R.id.textView_no_username)
    TextView forgetAccount;
    @BindView(R.id.textView_cut_login_style)
    TextView changeLogin;
    /**
     * Last drawn pattern in string form; it is set just before loginWithPattern reads it.
     */
    private String pattern;

    @Override
    protected int getLayoutId() {
        return R.layout.lock_show;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initListeners() {
        lpvPassword.setOnPatternListener(this);
        tvBack.setOnClickListener(this);
        lpvPassword.setOnClickListener(this);
        forgetAccount.setOnClickListener(this);
        changeLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter is created here, so it exists before any pattern can be detected.
        presenter = new LoginPresenter(this);
        if (getIntent() != null) {
            fromGuide = getIntent().getBooleanExtra("TO_LOGIN_FROM_GUIDE", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the login-required flag and finishes. Returning true consumes the key, so
        // the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginNavigator.setLoginRequired(false);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> list) {
        // Fires once the user lifts the finger, so each completed pattern starts one login
        // request.
        pattern = LockPatternView.patternToString(list);
        loginWithPattern();
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    /**
     * 手势登陆
     */
    private void loginWithPattern() {
        String loginName = PrefsUtils.getString("ACCOUNT_NO");
        // The pattern string goes through the password path, so it is digested like a password;
        // type 2 marks gesture login.
        presenter.loginWithPassword(pattern, loginName, 2);
    }

    @Override
    public void onClick(View view) {
        // The pattern view is also registered as a click listener, but it matches no case here, so
        // tapping it does nothing.
        switch (view.getId()) {
            case R.id.textView_cut_login_style:
                LoginNavigator.gotoLogin(activity);
                finish();
                break;
            case R.id.textView_no_username:
                LoginNavigator.gotoAccountLogin(activity, false);
                finish();
                break;
            case R.id.back:
                LoginNavigator.setLoginRequired(false);
                finish();
                break;
        }
    }

    @Override
    public void showConfirm(final BodyHolderResponse data) {
        // Only the first matching case runs. The dialog cases do not finish the activity; only the
        // final branch does.
        if ("Y".equals(data.getBody().getCertExpiredFlag())) {
            handleCertExpired(data);
        } else if ("Y".equals(data.getBody().getAddressFlag())) {
            showDialogJumpTo(getString(R.string.login_complete_personal_information),
                    "/page/01/0103/0103.html", false);
        } else if (!TextUtils.isEmpty(data.getBody().getAcctUpUrl())) {
            handleAcctUp(data);
        } else {
            // With the login-required flag set, the screen returns to the page that asked for the
            // login (which then loads its pending page) instead of opening the home screen.
            if (LoginNavigator.isLoginRequired()) {
                startActivity(new Intent(this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } else {
                navigateTo(MainActivity.class);
            }
            finish();
        }
    }

    @Override
    public void showInfo(String errCode, String errMsg) {
        //错误显示后，重新显示手势图案
        lpvPassword.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        lpvPassword.clearPattern();
        // -900 goes to errorMsgShow; S80690 and AP0201 offer a jump to password login, and AP0201
        // shows the message without its code.
        if ("-900".equals(errCode)) {
            errorMsgShow(errCode, errMsg);
        } else if ("S80690".equals(errCode)) {
            Intent intent = new Intent(this, LoginActivity.class);
            showDialogJumpTo(formatMsg(errCode, errMsg), intent, false, true);
        } else if ("AP0201".equals(errCode)) {
            Intent intent = new Intent(this, LoginActivity.class);
            showDialogJumpTo(formatMsg(null, errMsg), intent, false, true);
        } else {
            showErrorDialog(errCode, errMsg);
        }
    }

    /**
     * 证件到期处理。
     */
    public void handleCertExpired(final BodyHolderResponse data) {
        // Confirm opens the certificate update page; cancel opens the home screen only when the
        // screen was reached from the guide, otherwise the user stays here.
        BaseDialog.DialogListener listener = new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog baseDialog) {
                jumpToWeb(data.getBody().getCertUpdateUrl());
            }

            @Override
            public void onCancel2(BaseDialog baseDialog) {
                if (fromGuide) {
                    navigateTo(MainActivity.class);
                }
            }
        };
        showCertExpiredDialog(data.getBody().getCertExpiredAlertMsg(), listener);
    }

    /**
     * 信息到期更新
     */
    public void handleAcctUp(final BodyHolderResponse data) {
        BaseDialog.DialogListener listener = new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog baseDialog) {
                jumpToWeb(data.getBody().getAcctUpUrl());
            }

            @Override
            public void onCancel2(BaseDialog baseDialog) {
                if (fromGuide) {
                    navigateTo(MainActivity.class);
                }
            }
        };
        // The dialog text comes from the response head, not the body.
        showAcctUpDialog(data.getHead().getMessage(), listener);
    }
}
