/*
 * Gets a server token for the logged-in user and passes it, along with the user's phone number and
 * id, to the inherited authorize2 call. Users who are not logged in are sent to the login flow
 * instead. An optional progress dialog from setDialog is shown while the token request runs. It is
 * closed on failure or when onAuthorizeResult arrives, where states 1 to 4 also show their message
 * as a toast.
 */
package com.brinevik.mbank.app.flow;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import cn.com.valtarix.employeeloanwrapper.StaffAuthBase;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.LoginNavigator;

import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.RequestParams;
import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.mbank.app.android.model.PhoneVerifyInfo;
import com.brinevik.mbank.app.android.user.model.UserInfo;
import com.brinevik.mbank.util.security.CryptoUtil;

public class TokenHelper extends StaffAuthBase {

    private static TokenHelper instance;
    private TokenHelper() {

    }
    public static TokenHelper getInstance() {
        if (instance == null) {
            instance = new TokenHelper();
        }
        return instance;
    }
    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Both dialog helpers check for null and the current showing state, so calling them again, or
     * with no dialog set, does nothing.
     */
    private void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取 Token 并跳转认证页面
     */
    public void requestToken(Activity activity) {
            fetchToken(activity);
    }

    /**
     * 未登录：跳转登录
     */
    public void goToLogin(Activity activity) {
        LoginNavigator.gotoFingerOrLogin(activity);
    }

    /**
     * 已登录：获取 Token 并跳转、认证页面
     */
    private void fetchToken(final Activity activity) {
        // 已登陆
        if (UserManager.getInstance().isLoggedIn()
                && UserManager.getInstance().getUserInfo() != null) {
            // Shown only on the logged-in path. On success it stays up until onAuthorizeResult
            // closes it.
            showDialog();

            // 登录接口返回
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            final String phone = userInfo.getPHONENO();
            final String userId = userInfo.getUserId();
            RequestParams params = new RequestParams(0);
            // A new key is made on each call and given both to the response handler and to
            // postWithParams.
            final String randomKey = CryptoUtil.generateKey();
            HttpManager.postWithParams(UrlHelper.buildUrl("login/tokenAcquire.do"), params,
                    new ObjectResponseHandler<PhoneVerifyInfo>(PhoneVerifyInfo.class, randomKey) {
                        @Override
                        public void onSuccess(PhoneVerifyInfo vi) {
                            // Authorization starts only when the result code equals "000000" and
                            // the token is non-empty. Either failing case goes through this
                            // handler's own onFailure, so the dialog is closed and the code check
                            // below still runs.
                            if ("000000".equals(vi.getResCode())) {
                                if (!TextUtils.isEmpty(vi.getToken())) { // Token
                                    authorize2(activity,
                                            "YOUR_APP_ID",
                                            "00010002",
                                            vi.getToken(),      // Token
                                            phone,//手机号
                                            userId,//坐席工号
                                            "onebank");//应用编号
                                } else {// 异常
                                    onFailure(vi.getResCode(), vi.getResultMes());
                                }
                            } else {// 异常
                                onFailure(vi.getResCode(), vi.getResultMes());
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            dismissDialog();
                            // Codes "006" and "005" raise the logout dialog, which UserManager
                            // shows at most once until the login state is next set. Other codes
                            // only close the progress dialog.
                            if ("006".equals(errorCode) || "005".equals(errorCode)) {
                                UserManager.getInstance().showLogoutDialog(activity, errorMsg);
                            }
                        }
                    }, randomKey);
        } else {
            goToLogin(activity);
        }
    }


    @Override
    public void unregisterListener() {
        super.unregisterListener();
    }

    /**
     * 处理认证调用后的返回结果.
     *
     * @param requestState 请求状态, 1-4 时提示信息
     * @param callbackState 回调状态
     *@param message 提示信息
     */
    @Override
    protected void onAuthorizeResult(int requestState, int callbackState, String message) {
        // The progress dialog closes for every state. State 0 and values outside 0 to 4 show
        // nothing, while 1 to 4 each show the message as a toast.
        dismissDialog();
        switch (requestState) {
            case 0:
                break;
            case 1:
                showToast(message);
                break;
            case 2:
                showToast(message);
                break;
            case 3:
                showToast(message);
                break;
            case 4:
                showToast(message);
                break;
        }
    }

    private void showToast(String message) {
        // Uses the application context, so the message needs no activity reference.
        DialogUtil.showMessage(OBApplication.getInstance().getApplicationContext(), message);
    }
}
