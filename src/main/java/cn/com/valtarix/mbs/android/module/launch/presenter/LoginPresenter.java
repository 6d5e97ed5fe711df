/*
 * Builds and sends the login request for the login screens, then hands the result back to the same
 * screen. requestLogin puts the account, a digest of the password, the image code, the login type
 * and an optional simple-password flag into the parameters. It adds device and anti-fraud
 * identifiers and passes everything to ServiceRequests.login. Both callbacks dismiss the progress
 * indicator first. Success syncs cookies and calls showConfirm on the view; failure calls showInfo
 * with the code and message. The two shorter login methods fill the missing arguments with empty
 * strings.
 */
package cn.com.valtarix.mbs.android.module.launch.presenter;

import android.text.TextUtils;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.ConfirmContract;
import cn.com.valtarix.mbs.android.model.BodyHolderResponse;
import cn.com.valtarix.mbs.util.AntiFraudEngine;
import cn.com.valtarix.mbs.util.CookieUtil;
import cn.com.valtarix.mbs.util.DeviceIdManager;

import com.brinevik.http2.HttpManager;
import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.net.params.RequestParams;
import com.brinevik.mbank.util.security.DigestUtil;
import com.brinevik.utils.DeviceInfoUtil;

public class LoginPresenter extends ConfirmContract.ConfirmPresenter {
    private BaseActivity activity;

    public LoginPresenter(ConfirmContract.ConfirmView view) {
        super(view);
        // The view must also be a BaseActivity, or this cast throws ClassCastException; the
        // activity is used for progress, the device id and cookie syncing.
        activity = (BaseActivity) view;
    }

    /**
     * 登陆
     *
     * @param pwd       密码
     * @param loginName 账号
     * @param loginType 登陆方式
     */
    public void loginWithPassword(String pwd, String loginName, int loginType) {
        // Empty image code and empty simple flag, so the IMAGE_CODE value is "" and simpleflag is
        // not sent.
        requestLogin(pwd, loginName, "", loginType, "");
    }

    /**
     * 不带密码登陆
     *
     * @param loginName 账号
     * @param loginType 登陆方式
     */
    public void loginWithAccount(String loginName, int loginType) {
        // The empty password means Login_Paswd is left out of the request entirely.
        loginWithPassword("", loginName, loginType);
    }

    /**
     * @param pwd       服务接口 参数 Login_Paswd : 密码，摘要后提交
     * @param loginName 服务接口 参数 Login_Id : 证件号码/手机号码
     * @param yzm       服务接口 参数 IMAGE_CODE : 图片验证码
     * @param loginType 服务接口 参数 LOGIN_TYPE : 登陆方式
     * @param simple    服务接口 参数 simpleflag 密码登录标识：N强密码;Y弱密码
     */
    public void requestLogin(String pwd, String loginName, String yzm, int loginType, String simple) {
        activity.showProgress();
        RequestParams params = new DefaultRequestParams(0);
        //账号
        params.put("Login_Id", loginName);
        //密码
        if (!TextUtils.isEmpty(pwd)) {
            // Only the digest is sent; an empty or null password adds no password parameter at
            // all.
            String money = DigestUtil.digest(pwd);
            params.put("Login_Paswd", money);
        }
        //图片验证码
        if (!TextUtils.isEmpty(yzm)) {
            params.put("IMAGE_CODE", yzm);
        } else {
            // IMAGE_CODE is always present, as an empty value when no code was given.
            params.put("IMAGE_CODE", "");
        }
        params.put("LOGIN_TYPE", loginType + "");
        if (!TextUtils.isEmpty(simple)) {
            params.put("simpleflag", simple);   //简单密码标志
        }
        //防欺诈
        params.put("DEVICE_ID", DeviceInfoUtil.getUniqueId(activity));
        params.put("tokenKey", AntiFraudEngine.getInstance().getTokenKey());
        params.put("deviceUid", DeviceIdManager.getInstance().getDeviceUid());
        ServiceRequests.login(loginType, params, new ResponseCallback<BodyHolderResponse>() {
            @Override
            public void onSuccess(BodyHolderResponse data) {
                activity.dismissProgress();
                // Cookies are synced before showConfirm runs, because showConfirm may navigate
                // away or open web pages straight away.
                CookieUtil.syncCookies(HttpManager.getCookies(), activity);
                ((ConfirmContract.ConfirmView) view).showConfirm(data);
            }

            @Override
            public void onFailure(String errorcode, String errormsg) {
                activity.dismissProgress();
                ((ConfirmContract.ConfirmView) view).showInfo(errorcode, errormsg);
            }
        });
    }

}
