/*
 * Exposes login-related actions to a WebView page: routing between the login, fingerprint,
 * gesture-lock, home and web pages; reporting the current user and anti-fraud token as JSON;
 * recording a login result in UserManager and preferences; and running fingerprint enrollment.
 * Results go back through the inherited showMessage, together with the parameter string the page
 * supplied. The login-required status is kept in LoginNavigator: navigateByType sets it for the
 * "znck" route, and openHome reads it to pick a destination. Fingerprint enrollment runs from
 * checkFingerprint to a confirm dialog and then a waiting dialog, while the listener from
 * setupFingerprint records the outcome in the "FingerLogin" preference.
 */
package cn.com.valtarix.mbs.android.bridge.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.bridge.BaseEngine;
import cn.com.valtarix.mbs.android.bridge.DialogCallback;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.util.AntiFraudEngine;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.LoginNavigator;

import com.valtarix.mbs.R;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.activity.gesturelock.LockResetActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.android.user.model.UserInfo;
import com.brinevik.mbank.app.flow.fingerprint.FingerprintHelper;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录导航引擎
 */
public class LoginBridge extends BaseEngine {

    public LoginBridge(Activity activity, WebView webView, DialogCallback callback) {
        super(activity, webView, callback);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * 根据类型跳转不同页面
     *
     * @param type 跳转类型：register / znck / 其他-关闭当前页面
     */
    public void navigateByType(String type) {
        // A null or unknown type falls to the last branch, which only closes the current page.
        // "register" opens login and then closes this page.
        if ("register".equals(type)) {
            LoginNavigator.gotoLogin(activity);
            finishActivity();
        } else if ("znck".equals(type)) {
            // The "znck" route leaves the current page open and marks login as required, which
            // later makes openHome pick WebViewActivity instead of MainActivity.
            resetGestureLock();
            LoginNavigator.setLoginRequired(true);
        } else {
            finishActivity();
        }
    }

    /**
     * 跳转指纹或登录页面
     */
    private void resetGestureLock() {
        // Only navigates through LoginNavigator; no gesture-lock data is read or changed here.
        LoginNavigator.gotoFingerOrLogin(activity);
    }

    /**
     * 根据登录状态跳转首页
     */
    public void openHome() {
        // Reads the flag that navigateByType("znck") sets: if login is not required the native
        // home opens, otherwise the web view page opens.
        if (!LoginNavigator.isLoginRequired()) {
            startPage(MainActivity.class);
        } else {
            startPage(WebViewActivity.class);
        }
        // The current page is closed after either start.
        finishActivity();
    }

    /**
     * 发送登录用户信息
     *
     * @param parmString JS传入参数，可能包含回调函数名
     */
    public void sendLoginInfo(String parmString) {
        // Values are collected in an Object map and serialized with the inherited toJsonString
        // before being sent.
        Map<String, Object> data = new HashMap<>();
        try {
            // Logged-in users get profile fields from UserManager. Logged-out users get only
            // isLogin "N" plus the WeChat values saved in preferences, each defaulting to an empty
            // string.
            if (UserManager.getInstance().isLoggedIn()) {
                data.put("userId", UserManager.getInstance().getUserInfo().getUserId());
                data.put("phoneNo", UserManager.getInstance().getUserInfo().getPHONENO());
                data.put("IDNAME", UserManager.getInstance().getUserInfo().getIDNAME());
                data.put("personId", UserManager.getInstance().getUserInfo().getIDNO());
                data.put("userName", UserManager.getInstance().getUserInfo().getIDNAME());
                data.put("headImage", UserManager.getInstance().getUserInfo().getHEAD_IMG());
                data.put("isOrNotFinger", PrefsUtils.getStringOrDefault("isOrNotFinger", ""));
                data.put("isLogin", "Y");
                // WXUNIONID and ISVAILD are added together, and only when a union id exists.
                // WXHEADIMGID is checked separately, so either may appear without the other.
                if (UserManager.getInstance().getUserInfo().getUnionid() != null) {
                    data.put("WXUNIONID", UserManager.getInstance().getUserInfo().getUnionid());
                    data.put("ISVAILD", UserManager.getInstance().getUserInfo().getISVAILD());
                }
                if (UserManager.getInstance().getUserInfo().getWXHEADIMGID() != null) {
                    data.put("WXHEADIMGID", UserManager.getInstance().getUserInfo().getWXHEADIMGID());
                }
            } else {
                data.put("isLogin", "N");
                data.put("WXUNIONID", PrefsUtils.getStringOrDefault("WX_LOGIN_UNIONID", ""));
                data.put("ISVAILD", PrefsUtils.getStringOrDefault("WX_LOGIN_ISVAILD", ""));
            }
            // version and tokenKey are added in both branches; for example, a version name of
            // 5.2.0 is sent as "V5.2.0".
            data.put("version", "V" + DeviceInfoUtil.getAppVersionName(activity));
            data.put("tokenKey", AntiFraudEngine.getInstance().getTokenKey());
            showMessage(parmString, toJsonString(data));
        } catch (Exception e) {
            // Any exception while collecting fields or sending is only logged, so the page gets no
            // reply in that case.
            Logger.error("LoginEngine", "getLoginName: ", e);
        }
    }

    /**
     * 登录成功后的处理
     *
     * @param parmJsonStr    JS回调函数名
     * @param userInfo       用户信息
     * @param isLoggedInOnly 为Y时设置登录状态
     * @param isGestureLock  为N时关闭手势登录
     */
    public void onLoginSuccess(final String parmJsonStr, final UserInfo userInfo,
                               final String isLoggedInOnly, final String isGestureLock) {
        // All steps run inside one Runnable on the main thread, so the reply is sent only after
        // the state changes below.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> info = new HashMap<>();
                // Only the exact strings "Y" and "N" change state; null or any other value leaves
                // the logged-in flag and the gesture setting untouched.
                if ("Y".equals(isLoggedInOnly)) {
                    UserManager.getInstance().setLoggedIn(true);
                }
                if ("N".equals(isGestureLock)) {
                    UserManager.getInstance().setGestureLoginEnabled(false);
                }
                // The flags are set before the user info is replaced. userInfo is passed here even
                // when null; only the account-number preference write is guarded.
                UserManager.getInstance().updateUserInfo(userInfo);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getLOGIN_NAME())) {
                    PrefsUtils.putString("ACCOUNT_NO", userInfo.getLOGIN_NAME());
                }
                info.put("flag", "Y");
                // The reply is always {"flag":"Y"}, and it is skipped only when no callback string
                // was given.
                if (!TextUtils.isEmpty(parmJsonStr)) {
                    showMessage(parmJsonStr, toJsonString(info));
                }
            }
        });
    }

    /**
     * 打开手势密码重置页面
     *
     * @param trackFlag  轨迹标记
     * @param trackParam 轨迹参数
     */
    public void openLockReset(String trackFlag, String trackParam) {
        // Track values are passed through unchanged as extras, and the wait dialog is dismissed
        // after the reset page is launched.
        Intent intent = createIntent(LockResetActivity.class);
        intent.putExtra("trackFlag", trackFlag);
        intent.putExtra("trackParam", trackParam);
        startActivity(intent);
        dismissWaitDialog();
    }

    /**
     * 打开手势密码设置页面
     *
     * @param parmJsonStr JS回调函数名
     * @param trackFlag   轨迹标记
     * @param trackParam  轨迹参数
     */
    public void openLockSetting(String parmJsonStr, String trackFlag, String trackParam) {
        // The page is answered with "Y" before the setting screen starts, and the bridge's
        // activity is then finished, unlike in openLockReset.
        showMessage(parmJsonStr, "Y", 1);
        Intent intent = createIntent(LockSettingActivity.class);
        intent.putExtra("trackFlag", trackFlag);
        intent.putExtra("trackParam", trackParam);
        startActivity(intent);
        finishActivity();
    }

    /**
     * 禁用手势密码登录
     */
    public void disableGestureLogin() {
        // Writes false under the "GetureLogin" key exactly as spelled; readers of this setting
        // must use the same key.
        PrefsUtils.putBoolean("GetureLogin", false);
    }

    /**
     * 检查指纹登录状态
     *
     * @param parmJsonStr JS回调函数名
     */
    public void checkFingerprint(String parmJsonStr) {
        // 0-可用 / 2-无权限 / 4-未录入指纹
        int availability = FingerprintHelper.getInstance(activity).getAvailability();
        // Only 0 starts the enrollment dialog. 2 and 4 each show a hint, and any other value shows
        // nothing.
        if (availability == 0) {
            showFingerprintDialog(parmJsonStr);
        } else if (availability == 2) {
            DialogUtil.showMessage(activity, getStringRes(R.string.hint_finger_no_permission));
        } else if (availability == 4) {
            DialogUtil.showMessage(activity, getStringRes(R.string.hint_no_save_finger));
        }
    }

    /**
     * 设置指纹登录的监听器
     *
     * @param parmJsonStr JS回调函数名
     */
    private void setupFingerprint(final String parmJsonStr) {
        // Listening is started before the listener is attached. The callbacks below set the
        // "FingerLogin" preference to true only on success and to false on every other callback.
        FingerprintHelper.getInstance(activity).startListening();
        FingerprintHelper.getInstance(activity).setListener(new FingerprintHelper.AuthListener() {
            @Override
            public void onSucceeded() {
                // On success the user sees a confirmation, the page receives "Y", and the open
                // waiting dialog is cancelled.
                DialogUtil.showMessage(activity, getStringRes(R.string.hint_setting_success));
                showMessage(parmJsonStr, "Y", 1);
                cancelDialog();
                PrefsUtils.putBoolean("FingerLogin", true);
            }

            @Override
            public void onError(String message, boolean isOpen) {
                cancelDialog();
                // A fixed hint is shown only when isOpen is false; the message argument itself is
                // never displayed.
                if (!isOpen) {
                    DialogUtil.showMessage(activity, getStringRes(R.string.hint_system_no_discern));
                }
                PrefsUtils.putBoolean("FingerLogin", false);
            }

            @Override
            public void onHelp(String message) {
                // Help and cancel only dismiss the wait dialog, while onFailed leaves it open and
                // just shows an error hint.
                dismissWaitDialog();
                PrefsUtils.putBoolean("FingerLogin", false);
            }

            @Override
            public void onCancelled() {
                dismissWaitDialog();
                PrefsUtils.putBoolean("FingerLogin", false);
            }

            @Override
            public void onFailed() {
                DialogUtil.showMessage(activity, getStringRes(R.string.hint_finger_discern_error));
                PrefsUtils.putBoolean("FingerLogin", false);
            }
        });
    }

    /**
     * 显示指纹登录确认对话框
     *
     * @param parmJsonStr JS回调函数名
     */
    private void showFingerprintDialog(final String parmJsonStr) {
        // Two dialogs appear in sequence. Confirming the first shows a waiting dialog and then
        // attaches the fingerprint listener; cancelling the first only calls cancelDialog, and no
        // listening starts.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("dialog_title", getStringRes(R.string.dialog_title));
                bundle.putString("dialog_content", getStringRes(R.string.dialog_please_check_finger));
                bundle.putString("dialog_confirm", getStringRes(R.string.dialog_know_to_check));
                bundle.putString("dialog_cancel", getStringRes(R.string.dialog_show_cancel));
                bundle.putBoolean("dialog_show_cancel", true);
                BaseDialog.DialogListener listener = new BaseDialog.DialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The waiting dialog has a single button, labelled with the cancel text
                        // but wired as onConfirm, which stops listening; any failure there is
                        // logged and ignored.
                        Bundle bundle = new Bundle();
                        bundle.putString("dialog_title", getStringRes(R.string.dialog_title));
                        bundle.putString("dialog_content", getStringRes(R.string.dialog_wait_check_finger));
                        bundle.putString("dialog_confirm", getStringRes(R.string.dialog_show_cancel));
                        BaseDialog.DialogListener listener = new BaseDialog.DialogListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                try {
                                    FingerprintHelper.getInstance(activity).stopListening();
                                } catch (Exception e) {
                                    Logger.error("LoginEngine", "FingerprintController_cancel: ", e);
                                }
                            }

                            @Override
                            public void onCancel2(BaseDialog dialog) {
                            }
                        };
                        showDialog(bundle, listener);
                        // The listener is set up after the waiting dialog is shown, so its
                        // callbacks can cancel or dismiss that dialog.
                        setupFingerprint(parmJsonStr);//设置监听器
                    }

                    @Override
                    public void onCancel2(BaseDialog dialog) {
                        cancelDialog();
                    }
                };
                showDialog(bundle, listener);
            }
        });
    }

    /**
     * 禁用指纹登录
     */
    public void disableFingerLogin() {
        // Writes the same preference that setupFingerprint writes on each outcome.
        PrefsUtils.putBoolean("FingerLogin", false);
    }

    /**
     * 打开手势密码设置
     */
    public void openGestureSettings() {
        LoginNavigator.gotoGestureOrLogin(activity);
    }

    /**
     * 清除登录会话
     */
    public void clearLoginSession() {
        // Logout runs on the main thread with the bridge's activity.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().logout(activity);
            }
        });
    }
}
