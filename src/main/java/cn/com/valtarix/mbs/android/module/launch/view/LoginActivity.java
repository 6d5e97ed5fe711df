/*
 * Account and password login screen with two modes. Account mode shows the saved, masked account
 * and hides the number field; phone mode lets the user type a phone number or an id. Text watchers
 * keep two validity flags, and the login button is enabled only while both are true. doLogin
 * checks the input, works out the weak-password flag and the login type, and passes them to the
 * presenter. showConfirm saves the login type and routes through the certificate, address and
 * account-update dialogs before leaving. showInfo shows the error and clears the password. The
 * dialog field lets onResume skip the logged-in redirect while one of those dialogs is open.
 */
package cn.com.valtarix.mbs.android.module.launch.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import cn.com.valtarix.mbs.util.ResourceUtil;
import cn.com.valtarix.mbs.util.ValidationUtil;

import com.valtarix.mbs.R;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.image.loader.ImageLoader;
import com.brinevik.mbank.app.android.widget.CircleImageView;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 账号密码登录页面
 */

public class LoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener, ConfirmContract.ConfirmView {
    @BindView(R.id.ib_close)
    ImageButton ibClose;
    @BindView(R.id.edittext_phononumber)
    EditText phoneNum;
    @BindView(R.id.edittext_pwd)
    YTSafeEditText pwd;
    @BindView(R.id.tv_regist)
    TextView regist;
    @BindView(R.id.forget_pwd)
    TextView forgetPwd;
    @BindView(R.id.btn_login)
    Button userLogin;
    @BindView(R.id.user_icon)
    CircleImageView userIcon;
    @BindView(R.id.account)
    TextView account;

    /**
     * Set by the number watcher, or forced true in account mode where the field is hidden.
     */
    private boolean phoneValid = false;
    /**
     * True only while the password has six or more characters.
     */
    private boolean pwdValid = false;
    /**
     * Sent as simpleflag: "N" when the password mixes letters and digits only, "Y" otherwise.
     */
    private String weakPassword = "N";
    //账号直接登陆模式
    private boolean accountLoginMode = false;
    /**
     * The last dialog shown from a login result; onResume checks it so the redirect does not run
     * behind an open dialog.
     */
    private BaseDialog dialog = null;
    /**
     * 0 goes with a phone number and 5 with an 18-character login name; in account mode any
     * nonzero value read from prefs is kept as is.
     */
    private int loginType = 0;
    private boolean fromGuide;
    /**
     * Assigned only in resetToPhoneLogin, so finish hides the keyboard only after a switch to
     * phone login.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ResourceUtil.setupWindow(getWindow());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The progress shown here is dismissed in enterMainIfLoggedIn, which onResume calls when
        // no dialog is open.
        showProgress();
        // Restores the type of the last successful login, which decides in initData how the saved
        // account is displayed.
        loginType = PrefsUtils.getInt("LAST_LOGIN_TYPE_FOR_ACCOUNT_LOGIN", 0);
        String loginName = PrefsUtils.getString("ACCOUNT_NO");
        // Account mode needs the isAccountLogin extra (default true) and a saved account number;
        // the number field is then hidden and counted as valid.
        if (getIntent().getBooleanExtra("isAccountLogin", true)
                && !TextUtils.isEmpty(loginName)) {
            accountLoginMode = true;
        }
        if (accountLoginMode) {
            account.setVisibility(View.VISIBLE);
            phoneNum.setVisibility(View.GONE);
            regist.setText(this.getString(R.string.switchAccount));
            // The hidden field cannot be edited, so it counts as valid and only the password
            // controls the button.
            phoneValid = true;
        }
    }

    @Override
    protected void initListeners() {

        phoneNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; updateLoginButton then needs both flags true.
                phoneValid = ValidationUtil.isPhoneOrIdLength(s.toString());
                updateLoginButton();
            }
        });
        pwd.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six or more characters set pwdValid and update the button; shorter input
                // clears pwdValid and disables the button directly.
                if (s.length() > 5) {
                    pwdValid = true;
                    updateLoginButton();
                } else {
                    pwdValid = false;
                    userLogin.setEnabled(false);
                }
            }
        });
        //关闭登陆页面
        ibClose.setOnClickListener(this);
        regist.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        userLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new LoginPresenter(this);
        if (getIntent() != null) {
            fromGuide = getIntent().getBooleanExtra("TO_LOGIN_FROM_GUIDE", false);
        }
        // The button starts disabled until the watchers mark both fields valid.
        userLogin.setEnabled(false);
        if (accountLoginMode) {
            String userName = "";
            // Type 0 shows an 11-character number masked in the middle, for example 13812345678
            // becomes 138****5678. Other lengths show nothing. Any other type shows the masked id
            // saved at the last login.
            if (loginType == 0) {
                String accountNo = PrefsUtils.getString("ACCOUNT_NO", "");
                if (!TextUtils.isEmpty(accountNo) && accountNo.length() == 11) {
                    userName = accountNo.substring(0, 3) + "****" + accountNo.substring(7, accountNo.length());
                }
            } else {
                userName = PrefsUtils.getString("MASKING_CERT_NO_FOR_LOGIN", "");
            }

            account.setText(userName);
            String upUrl = PrefsUtils.getString("UP_URL_NAME_LOGIN", "");
            if (!TextUtils.isEmpty(upUrl)) {
                // The avatar is loaded only when the stored address points to a file that still
                // exists locally; otherwise only its border is removed.
                Uri uri = Uri.parse(upUrl);
                //头像在本地存在
                if (new File(uri.getPath()).exists()) {
                    userIcon.setBackground(null);
                    ImageLoader.getInstance().displayImage(upUrl, userIcon);
                } else {
                    //头像不存在,去掉边框
                    userIcon.setBorderWidth(0);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a dialog is showing, both the logged-in check and the progress dismissal are
        // skipped.
        if (dialog == null || !dialog.isShowing()) {
            enterMainIfLoggedIn();
        }
    }

    /**
     * 如果登陆了就进入首页面
     */
    public void enterMainIfLoggedIn() {
        // Both a user info object and the logged-in state are required. This screen is not
        // finished here, so it stays on the back stack.
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        //取消进度Dialog
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登陆
            case R.id.btn_login:
                doLogin();
                break;
            //注册
            case R.id.tv_regist:
                // The same link switches to phone login in account mode and opens registration
                // otherwise; its text is set to match in initViews and resetToPhoneLogin.
                if (accountLoginMode) {
                    resetToPhoneLogin();
                } else {
                    goToRegister();
                }
                break;
            //忘记密码
            case R.id.forget_pwd:
                jumpToWeb("page/01/0102/0102.html");
                break;
            //关闭页面
            case R.id.ib_close:
                LoginNavigator.setLoginRequired(false);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard shown by resetToPhoneLogin before the screen closes.
        if (inputMethodManager != null
                && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        super.finish();
    }

    /**
     * 切换为手机号登陆
     */
    private void resetToPhoneLogin() {
        // Type 0 lets doLogin work out the type from the entered name's length again. Both flags
        // are cleared so the final updateLoginButton disables the button.
        loginType = 0;
        userIcon.setBorderWidth(0);
        userIcon.setImageDrawable(null);
        userIcon.setBackground(this.getResources().getDrawable(R.drawable.login_default_avatar_icon));
        accountLoginMode = false;
        phoneValid = false;
        pwdValid = false;
        phoneNum.setVisibility(View.VISIBLE);
        account.setVisibility(View.GONE);
        //出现输入键盘
        phoneNum.requestFocus();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(phoneNum, 0);
        }
        regist.setText(String.valueOf(getString(R.string.login_btn_regist)));
        phoneNum.setText("");
        pwd.setText("");
        updateLoginButton();
    }

    //更新登录按钮状态
    private void updateLoginButton() {
        userLogin.setEnabled(phoneValid && pwdValid);
    }

    /**
     * 账户密码登陆
     */
    private void doLogin() {
        // The password is read through the secure field's getInputText, not from getText.
        String password = pwd.getInputText();
        String loginName = null;
        if (accountLoginMode) {
            //获取账号
            loginName = PrefsUtils.getString("ACCOUNT_NO");
        } else {
            loginName = phoneNum.getText().toString();
            //验证手机号
            if (loginName.length() == 11
                    && !Pattern.matches("^1[3|4|5|7|8][0-9]{9}$", loginName)) {
                showToast(getString(R.string.hint_correct_phone_number));
                return;
            }
        }
        //验证密码长度
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.hint_input_login_password));
            return;
        }
        // The length must be 6 to 18 inclusive; for example, five characters stop here with a
        // hint.
        if (password.length() < 6 || password.length() > 18) {
            showShort(getString(R.string.hint_input_valid_password));
            return;
        }
        //规则为，以6~18位字母和数字混合组成
        String pwdRegex = "(?=.*[0-9])(?=.*[a-zA-Z])(?!.*[^a-zA-Z0-9]).{6,18}";
        // For example, "abc123" matches and sends N, while "123456" (no letter) or "abc12!" (a
        // symbol) sends Y.
        weakPassword = password.matches(pwdRegex) ? "N" : "Y";
        int loginLength = loginName.length();
        // In account mode a saved type is kept; otherwise an 18-character name becomes type 5 and
        // anything else type 0.
        loginType = accountLoginMode && loginType != 0 ?
                loginType : (loginLength == 18 ? 5 : 0);
        presenter.requestLogin(password, loginName, "", loginType, weakPassword);
    }

    /**
     * 跳转注册界面
     */
    private void goToRegister() {
        // Registration gets the device id in its query. The fields are cleared and both
        // quick-login preferences are turned off.
        jumpToWeb("page/01/0101_V1.1.8/0101.html?DEVICE_ID=" + DeviceInfoUtil.getUniqueId(activity));
        phoneNum.setText("");
        pwd.setText("");
        pwd.clearInputText();
        PrefsUtils.putBoolean("FingerLogin", false);
        PrefsUtils.putBoolean("GetureLogin", false);
    }

    @Override
    public void onBackPressed() {
        LoginNavigator.setLoginRequired(false);
        super.onBackPressed();
    }

    @Override
    public void showConfirm(BodyHolderResponse data) {
        // The login type is saved before routing, so the next visit in account mode can restore
        // it.
        saveLoginState();
        userLogin.setEnabled(true);
        if ("Y".equals(data.getBody().getCertExpiredFlag())) {
            handleCertExpired(data);
        } else if ("Y".equals(data.getBody().getAddressFlag())) {
            dialog = showDialogJumpTo(getString(R.string.login_complete_personal_information),
                    "/page/01/0103/0103.html", false);
        } else if (!TextUtils.isEmpty(data.getBody().getAcctUpUrl())) {
            handleAcctUp(data);
        } else {
            if (!LoginNavigator.isLoginRequired()) {
                navigateTo(MainActivity.class);
            } else {
                // Back to the page that asked for the login, which then loads its pending page.
                startActivity(new Intent(this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            finish();
        }
    }

    @Override
    public void showInfo(String errCode, String errMsg) {
        // SF0010 leads to the page only when both the session token and the account name are
        // non-empty; both go into its query string.
        if ("SF0010".equals(errCode)
                && !TextUtils.isEmpty(UserManager.getInstance().getSessionToken())
                && !TextUtils.isEmpty(UserManager.getInstance().getAccountName())) {
            dialog = showDialogJumpTo(formatMsg(errCode, errMsg),
                    "page/01/0105/0105.html?userId=" + UserManager.getInstance().getSessionToken() + "&loginName=" + UserManager.getInstance().getAccountName(), true);
        } else if ("-900".equals(errCode)) {
            errorMsgShow(errCode, errMsg);
        } else {
            showErrorDialog(errCode, errMsg);
        }
        // Runs after every error, so the password is cleared whichever branch showed the message.
        resetLoginForm();
    }

    private void resetLoginForm() {
        userLogin.setEnabled(true);
        pwd.setText("");
        pwd.clearInputText();
    }

    /**
     * 登陆成功，保存最后一次登陆的方式，证件号登陆时保存掩码后的证件号
     */
    private void saveLoginState() {
        // The masked id is saved only when the typed name has 18 characters. The first 3 and last
        // 4 are kept with 11 asterisks between them, so the length stays 18.
        PrefsUtils.putInt("LAST_LOGIN_TYPE_FOR_ACCOUNT_LOGIN", loginType);
        String accountName = phoneNum.getText().toString();
        int accountLength = accountName.length();
        if (accountLength == 18) {
            accountName = accountName.substring(0, 3) + "***********"
                    + accountName.substring(accountLength - 4, accountLength);
            PrefsUtils.putString("MASKING_CERT_NO_FOR_LOGIN", accountName);
        }

    }

    /**
     * 证件到期处理。
     */
    public void handleCertExpired(final BodyHolderResponse data) {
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
        // Storing the dialog makes onResume skip the logged-in redirect while it is open.
        dialog = showCertExpiredDialog(data.getBody().getCertExpiredAlertMsg(),
                listener);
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
        // As on the gesture screen, the message comes from the response head; storing the dialog
        // keeps onResume from redirecting behind it.
        dialog = showAcctUpDialog(data.getHead().getMessage(), listener);
    }

    /**
     * Gives empty bodies for the other two TextWatcher methods, so the watchers above only
     * override onTextChanged.
     */
    static abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
