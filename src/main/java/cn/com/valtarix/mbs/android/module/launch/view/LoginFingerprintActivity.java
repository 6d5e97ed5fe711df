/*
 * Runs the fingerprint login screen. On load it shows the stored account number masked and an
 * optional avatar, then reads the fingerprint availability code. Listening starts on resume and
 * stops on pause. A match asks the presenter to log in with the stored account number, and the
 * answer comes back through showConfirm or showInfo. showConfirm opens a cert-expiry, address or
 * account-upgrade step, or else leaves for the web view or main screen. Failed matches are counted
 * in errorCount, and the fifth one turns off the "FingerLogin" preference and moves to password
 * login.
 */
package cn.com.valtarix.mbs.android.module.launch.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.ConfirmContract;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.model.BodyHolderResponse;
import cn.com.valtarix.mbs.android.module.launch.presenter.LoginPresenter;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.LoginNavigator;
import cn.com.valtarix.mbs.util.ToastUtil;

import com.valtarix.mbs.R;
import com.brinevik.image.loader.ImageLoader;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.widget.CircleImageView;
import com.brinevik.mbank.app.flow.fingerprint.FingerprintHelper;
import com.brinevik.utils.PrefsUtils;

public class LoginFingerprintActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener, ConfirmContract.ConfirmView, FingerprintHelper.AuthListener {
    /**
     * Holds the availability code read in initData; onResume starts listening only when this is 0.
     */
    private int fingerState = 0;
    /**
     * Counts failed matches for this activity instance. onFailed moves to LoginActivity on the
     * fifth failure, onError acts once the count exceeds 4, and onDestroy resets it.
     */
    private int errorCount = 0;
    @BindView(R.id.title_normal_tv_title)
    TextView titleText;
    @BindView(R.id.user_icon)
    CircleImageView userIcon;
    @BindView(R.id.account)
    TextView account;
    @BindView(R.id.tv_finger_login_show)
    TextView showFinger;
    private boolean loginFromGuide;//判断是否从引导页过来的

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fingerprint_login;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initListeners() {
        // The same listener is set again in initData (when availability is 0) and in onResume.
        FingerprintHelper.getInstance(this).setListener(this);
        findViewById(R.id.title_normal_tv_back).setOnClickListener(this);
        findViewById(R.id.textView_cut_login_style).setOnClickListener(this);
        findViewById(R.id.textView_no_username).setOnClickListener(this);
    }
    @Override
    protected void initData() {
        presenter = new LoginPresenter(this);
        titleText.setText(R.string.title_login);
        String account_no = PrefsUtils.getString("ACCOUNT_NO");
        String phoneNumber = "";
        // Only an 11-character number is masked, keeping the first 3 and last 4 characters, so
        // "12345678901" becomes "123****8901"; a null or other-length value leaves the suffix
        // empty.
        if (account_no != null && account_no.length() == 11) {
            phoneNumber = account_no.substring(0, 3) + "****" + account_no.substring(7, account_no.length());
        }
        account.setText(String.format("%s%s", getString(R.string.text_show_account), phoneNumber));
        String upUrlName = PrefsUtils.getStringOrDefault("UP_URL_NAME_LOGIN", "");
        // The avatar is loaded only when a URL was stored, and the icon is then made
        // non-clickable.
        if (!TextUtils.isEmpty(upUrlName)) {
            ImageLoader.getInstance().load(upUrlName, userIcon);
            userIcon.setClickable(false);
        }
        // Code 0 counts as ready (see the case comment); 2 and 4 show a toast; any other code
        // shows nothing and never starts listening.
        fingerState = FingerprintHelper.getInstance(this).getAvailability();
        switch (fingerState) {
            case 0://获取成功
                FingerprintHelper.getInstance(this).setListener(this);
                break;
            case 2://你的设备没有指纹权限
                ToastUtil.showToast(LoginFingerprintActivity.this, getString(R.string.hint_finger_no_permission), true);
                break;
            case 4://你的设备没有录入指纹
                ToastUtil.showToast(LoginFingerprintActivity.this, getString(R.string.hint_no_save_finger), true);
                break;
            default:
                break;
        }
        // loginFromGuide is read only by the cancel handlers of the cert-expiry and
        // account-upgrade dialogs.
        if (getIntent() != null) {
            loginFromGuide = getIntent().getBooleanExtra("TO_LOGIN_FROM_GUIDE",false);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click finishes this screen after its case; the back title only clears the
        // login-required flag before closing.
        switch (view.getId()) {
            case R.id.title_normal_tv_back:
                LoginNavigator.setLoginRequired(false);
                break;
            case R.id.textView_cut_login_style:
                LoginNavigator.gotoAccountLogin(this, false);
                break;
            case R.id.textView_no_username:
                LoginNavigator.gotoGestureOrLogin(this);
                break;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Clears the stored gesture-login flag and cancels any running fingerprint listening.
        super.onBackPressed();
        PrefsUtils.putBoolean("GetureLogin", false);
        FingerprintHelper.getInstance(this).cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFinger.setText(R.string.dialog_please_discern_finger);
        FingerprintHelper.getInstance(this).setListener(this);
        // Listening restarts on every resume because onPause cancels it.
        if (fingerState == 0) {
            Logger.debug("LoginFingerprintActivity", "获取成功");
            FingerprintHelper.getInstance(this).startListening();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FingerprintHelper.getInstance(this).cancel();
    }

    @Override
    public void onSucceeded() {
        // Sends the stored account number with the value 3; the outcome arrives in showConfirm or
        // showInfo.
        presenter.loginWithAccount(PrefsUtils.getString("ACCOUNT_NO"),3);
    }

    @Override
    public void onFailed() {
        // Failures 1 to 4 show a retry toast. On the fifth, "FingerLogin" is set false,
        // LoginActivity is opened and this screen finishes.
        errorCount++;
        if (errorCount < 5) {
            ToastUtil.showToast(LoginFingerprintActivity.this, getString(R.string.hint_finger_discern_error), true);
        } else {
            ToastUtil.showToast(this, getString(R.string.hint_finger_discern_overrun), true);
            PrefsUtils.putBoolean("FingerLogin", false);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onHelp(String msg) {
        Logger.debug("LoginFingerprintActivity", "help=msg=" + msg);
    }

    @Override
    public void onError(String error, boolean retry) {
        // Acts only after at least five failed matches; otherwise the error is just logged. The
        // log line runs in both cases.
        if(errorCount>4){
            PrefsUtils.putBoolean("FingerLogin", false);
            LoginNavigator.gotoLogin(this);
            finish();
        }
        Logger.debug("LoginFingerprintActivity", "error=" + error);
    }

    @Override
    public void onCancelled() {
        //用户取消授权    空实现
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The count is reset, then listening is cancelled before the helper is released.
        errorCount = 0;
        FingerprintHelper.getInstance(this).cancel();
        FingerprintHelper.getInstance(this).release();
    }

    @Override
    public void showConfirm(BodyHolderResponse response) {
        showFinger.setText(R.string.hint_finger_discern_success);
        DialogUtil.showMessage(this, getString(R.string.hint_login_success));
        // Flags are checked in order (cert expired, then address, then account-upgrade URL), so a
        // response with both flags "Y" shows only the cert dialog. Only the last branch finishes
        // this screen.
        if ("Y".equals(response.getBody().getCertExpiredFlag())) {
            handleCertExpired(response);
        } else if ("Y".equals(response.getBody().getAddressFlag())) {
            showDialogJumpTo(getString2(R.string.login_complete_personal_information), "/page/01/0103/0103.html", false);
        } else if (!TextUtils.isEmpty(response.getBody().getAcctUpUrl())) {
            handleAcctUp(response);
        } else {
            if (LoginNavigator.isLoginRequired()) {
                // Back to the page that asked for the login, which then loads its pending page.
                startActivity(new Intent(this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } else {
                navigateTo(MainActivity.class);
            }
            finish();
        }
    }

    @Override
    public void showInfo(String code, String message) {
        // "-900" shows a login-failed message with the server text, and "S80690" shows a dialog
        // leading to LoginActivity. Any other code goes to the general error dialog.
        if (("-900").equals(code)) {
            DialogUtil.showMessage(this, getString(R.string.hint_login_fail) + ":" + message);
        } else if ("S80690".equals(code)) {
            showDialogJumpTo(formatMsg(code, message), new Intent(this, LoginActivity.class), false, true);
        } else {
            showErrorDialog(code, message);
        }
    }

    /**
     * Confirm opens the cert update URL. Cancel goes to MainActivity only when the screen was
     * reached from the guide; otherwise nothing further happens here.
     */
    public void handleCertExpired(final BodyHolderResponse response) {
        BaseDialog.DialogListener listener = new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                jumpToWeb(response.getBody().getCertUpdateUrl());
            }

            @Override
            public void onCancel2(BaseDialog dialog) {
                if (loginFromGuide) {
                    navigateTo(MainActivity.class);
                }
            }
        };
        showCertExpiredDialog(response.getBody().getCertExpiredAlertMsg(), listener);
    }

    /**
     * Follows the same pattern as handleCertExpired, but the dialog text comes from the response
     * head message instead of the body.
     */
    public void handleAcctUp(final BodyHolderResponse response) {
        BaseDialog.DialogListener listener = new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                jumpToWeb(response.getBody().getAcctUpUrl());
            }

            @Override
            public void onCancel2(BaseDialog dialog) {
                if (loginFromGuide) {
                    navigateTo(MainActivity.class);
                }
            }
        };
        showAcctUpDialog(response.getHead().getMessage(), listener);
    }
}
