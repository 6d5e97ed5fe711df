/*
 * Handles callbacks from the WeChat SDK: a share response just closes the screen, while a
 * successful sign-in swaps the authorization code for tokens over HTTP, stores them in preferences
 * and then fetches the user profile to store its unionid. initViews passes the launching intent to
 * the shared API object, which calls onReq or onResp. onResp starts the token request, its success
 * runs parseTokenResponse, and that calls fetchUserInfo. The progressDialog field is shared across
 * these asynchronous steps, and onDestroy dismisses it and sets the issuer/subject SSL setup back.
 */
package com.valtarix.mbs.wxapi;

import android.app.ProgressDialog;

import com.valtarix.mbs.R;
import cn.com.valtarix.mbs.util.JsonUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.net.http.HttpCallback;
import com.brinevik.http2.HttpManager;
import com.brinevik.utils.DialogFactory;
import com.brinevik.utils.PrefsUtils;
import com.brinevik.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends YTBaseActivity implements IWXAPIEventHandler {
    /** Setting: the base URL of WeChat's sign-in service. */
    public static final String KEY_WX_API_URL = "wx_api_url";

    /**
     * Filled by parseTokenResponse from the token response; they stay empty until a sign-in
     * succeeds.
     */
    private String accessToken = "";
    private String openId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxentry;
    }

    @Override
    protected void initViews() {
        // Created before the intent is handed to the SDK, because onResp calls show() on this
        // dialog.
        progressDialog = DialogFactory.createDialog(this);
        try {
            // Puts the HTTP client on its default SSL setup for the WeChat requests; onDestroy
            // replaces it with the issuer/subject-based setup.
            HttpManager.configureDefaultSsl();
            // Dispatches the intent to onReq/onResp with this activity as handler; a
            // NullPointerException here is only printed, and the activity then stays open with no
            // callback.
            OBApplication.wxApi.handleIntent(getIntent(), this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // Clears the INPUT_SMART_SAVE preference flag before the normal back handling closes the
        // screen.
        PrefsUtils.putBoolean("INPUT_SMART_SAVE", false);
        super.onBackPressed();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.debug("WXEntryActivity","WXEntryActivity--onReq");
    };

    @Override
    public void onResp(BaseResp resp) {
        // Only share and auth responses are handled; any other response type leaves the activity
        // open.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish();
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 登录回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //用户同意
                    String code = ((SendAuth.Resp) resp).code;
                    Logger.debug("WXEntryActivity", "code received");
                    String url = PrefsUtils.getStringOrDefault(KEY_WX_API_URL, "https://api.weixin.qq.com/") + "sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
                    // Logs only the text before '?', so the code and other query parameters are
                    // kept out of the log; the '?' is in the literal, so indexOf never returns -1
                    // here.
                    Logger.debug("WXActivity", "url=" + url.substring(0, url.indexOf('?')));
                    // The dialog stays up through both HTTP requests; it is dismissed on a
                    // failure, on a JSON error, or after the profile is stored.
                    progressDialog.show();
                    HttpManager.get(url, null, new HttpCallback() {
                        @Override
                        public void onFailure(int errorCode, String failureMessage) {
                            dismissProgress();
                            Logger.debug("WXActivity", "01-errorCode=" + errorCode + ";failureFunc=" + failureMessage);
                            ToastUtils.showReusedToast(WXEntryActivity.this, getString(R.string.hint_network_problem_fail));
                            finish();
                        }

                        @Override
                        public void onSuccess(String response, String status) {
                            // No dismiss here: parseTokenResponse or the profile request's
                            // callbacks close the dialog and the activity.
                            parseTokenResponse(response);
                        }
                    });
                    break;
                // Cancel, denial and any other error code close the screen silently; the dialog
                // was never shown on these paths.
                case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消

                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权

                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    };

    /**
     * Shared by the asynchronous callbacks and set to null in onDestroy, which is why
     * dismissProgress checks for null.
     */
    private ProgressDialog progressDialog;

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * getString throws JSONException if any of the five keys is missing, so a body without
     * access_token goes to the catch block, which closes the dialog and the activity without
     * storing anything.
     */
    private void parseTokenResponse(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            accessToken = jsonObject.getString("access_token");
            String expiresIn = jsonObject.getString("expires_in");
            String refreshToken = jsonObject.getString("refresh_token");
            openId = jsonObject.getString("openid");
            String scope = jsonObject.getString("scope");

            // These writes happen only after all five values were read, so a partial response
            // stores none of them.
            PrefsUtils.putString("access_token", accessToken);
            PrefsUtils.putString("expires_in", expiresIn);
            PrefsUtils.putString("refresh_token", refreshToken);
            PrefsUtils.putString("openid", openId);
            PrefsUtils.putString("scope", scope);
            Logger.debug("WXActivity", "access_token received");
            Logger.debug("WXActivity", "expires_in is " + expiresIn);
            Logger.debug("WXActivity", "refresh_token received");
            Logger.debug("WXActivity", "openid is " + openId);
            Logger.debug("WXActivity", "scope is " + scope);
            // Chains to the second request with the values just parsed; the progress dialog is
            // still showing.
            fetchUserInfo(openId, accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            dismissProgress();
            finish();
        }
    }

    private void fetchUserInfo(String openId, String accessToken) {
        // Uses the same configurable base URL as the token request.
        String url = PrefsUtils.getStringOrDefault(KEY_WX_API_URL, "https://api.weixin.qq.com/") + "sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        Logger.debug("WXActivity", "url=" + url.substring(0, url.indexOf('?')));
        HttpManager.get(url, null, new HttpCallback() {

            @Override
            public void onFailure(int errorCode, String failureMessage) {
                Logger.debug("WXActivity", "02-errorCode=" + errorCode + ";failureFunc=" + failureMessage);
                ToastUtils.showReusedToast(WXEntryActivity.this, getString(R.string.hint_network_problem_fail));
                dismissProgress();
                finish();
            }

            @Override
            public void onSuccess(String response, String status) {
                // Stores only the unionid from the profile body; the other profile fields are not
                // kept.
                PrefsUtils.putString("WX_LOGIN_UNIONID", JsonUtil.optStringFromJsonText(response, "unionid"));
                dismissProgress();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // After the superclass teardown, the dialog is dismissed if showing and dropped, and the
        // HTTP client's SSL is then configured from a certificate issuer name and subject name.
        super.onDestroy();
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        // 按证书签发者和主题重新配置SSL
        HttpManager.configureSsl("CN=Symantec Class 3 Secure Server CA - G4,OU=Symantec Trust Network,O=Symantec Corporation,C=US",
                "CN=*.portal.example,OU=IT,O=Example Holdings Ltd,L=Example City,ST=Example Province,C=CN");
    }
}
