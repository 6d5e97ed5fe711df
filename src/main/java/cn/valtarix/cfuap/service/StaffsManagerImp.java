/*
 * Runs the entry handshake for an embedded staff app. It collects a BqsDF device fingerprint,
 * signs the request with the host app's signature key and posts it, then follows the server
 * replies to pick a start page. initParams sets up the fingerprint SDK, authorize stores the
 * caller's identity and starts the chain, and mUIHandler takes each reply and sends the next
 * request: the auth reply, then the account query, then the credit query. hasAuthorize, openResult
 * and openflag, set from the auth reply, steer staffsEntry and later calls such as closeAllPages.
 * Failures reach the listener through ResponseAuthorizeFail with a numeric code.
 */
package cn.valtarix.cfuap.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.webkit.WebView;

import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.HomeActivity;
import cn.valtarix.cfuap.activity.NewHomeActivity;
import cn.valtarix.cfuap.activity.NewIdHomeActivity;
import cn.valtarix.cfuap.activity.RecordListActivity;
import cn.valtarix.cfuap.adapter.CardListAdapter;
import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.EncryptUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.SharePerferenceUtil;
import cn.valtarix.cfuap.util.SignUtil;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import com.bqs.risk.df.android.BqsDF;
import com.bqs.risk.df.android.BqsParams;
import com.bqs.risk.df.android.OnBqsDFListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffsManagerImp extends StaffsManager {
    /**
     * Counts onSuccess callbacks from the fingerprint SDK; it is only logged, and clearAll resets
     * it to 0.
     */
    int bqsSuccessCount = 0;
    /**
     * creditFlag, havePayPwd and finish are parsed from the credit query reply in handler case 2
     * and decide which home page opens; havePayPwd is also passed to NewHomeActivity.
     */
    private int creditFlag;
    private int havePayPwd;
    private int finish;
    /**
     * Set only after the auth reply carries authResult 0; staffsEntry throws without it,
     * closeAllPages does nothing, and authorize skips the handshake while it is true.
     */
    private boolean hasAuthorize;
    /**
     * Fingerprint values from the BqsDF result, written both by the SDK listener in initParams and
     * by otherSDKAuth/setOtherSDKAuth, and sent in the auth request.
     */
    private String partnerId, deviceInfo, platform, tokenKey, clientKey, appName, appVersion, appPackageName, sdkVersion, ignoreIndex, supplyInfo;
    private String appId;
    private String privateAccountAppId;
    private String phoneNumber;
    private String enterpriseId;
    private Activity activity;
    /**
     * Caller-supplied token, sent under the key "token" in the auth request; distinct from the
     * static token, which holds the server's reply.
     */
    private String haobanToken = "";
    /**
     * openflag and openResult come from the auth reply and haveAccount from the account query;
     * together they choose between direct entry, a credit query or a refusal.
     */
    private int openflag, openResult, haveAccount;
    /**
     * Static, so every instance shares it; set from the auth reply's token field and set to null
     * by clearAll.
     */
    public static String token = "";
    private String mRate;
    private String pwdPublicKey;
    private String oneBankUserId;
    /**
     * tooltip holds the account query's message, which is passed to the listener when openflag is
     * nonzero and haveAccount is 0; pushMessageType picks the start page in Intent and IntentNew.
     */
    private String tooltip, pushMessageType;

    static {
        // Runs once when the class loads, so EncryptUtil has its secretKey before any instance
        // method runs.
        EncryptUtil.secretKey = CardListAdapter.encodedValue;
    }

    public boolean isHasAuthorize() {
        return hasAuthorize;
    }

    /**
     * 获取借款费率
     *
     * @return
     */
    @Override
    public String getRate() {
        return mRate;
    }

    /**
     * 设置借款费率
     */
    @Override
    public void setRate(String rate) {
        this.mRate = rate;
    }

    /**
     * Empty until the auth reply arrives, then holds the reply's pwdPublicKey, or an empty string
     * if the reply has none.
     */
    @Override
    public String getPwdPublicKey() {
        return pwdPublicKey;
    }

    public String getPhoneNum() {
        return phoneNumber;
    }

    /**
     * A null pushMessageType is treated as "-1".
     * "-1" and "T01" open the same page; any other value starts nothing.
     */
    private void Intent() {
        Log.i("Staff", pushMessageType);
        switch (pushMessageType == null ? "-1" : pushMessageType) {
            case "-1":
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("isNeedUpdata", false);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the task and closes
                // the pages above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                break;
            case "T01":
                Intent intent1 = new Intent(activity, HomeActivity.class);
                intent1.putExtra("isNeedUpdata", false);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent1);
                break;
            // T02 opens the record list instead, marked to go back home and to show the main list
            // type; no clear flags are set for it.
            case "T02":
                Intent intent2 = new Intent(activity, RecordListActivity.class);
                intent2.putExtra("isBackHome", true);
                intent2.putExtra("RecordList_Type", "RecordList_Type_Main");
                activity.startActivity(intent2);
                break;
        }
    }

    /**
     * Same routing as Intent(), except that the home cases open NewHomeActivity and also pass
     * havePayPwd from the credit query reply.
     */
    private void IntentNew() {
        Log.i("Staff", pushMessageType);

        switch (pushMessageType == null ? "-1" : pushMessageType) {
            case "-1":
                Intent intent = new Intent(activity, NewHomeActivity.class);
                intent.putExtra("isNeedUpdata", false);
                intent.putExtra("havePayPwd", havePayPwd);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                break;
            case "T01":
                Intent intent1 = new Intent(activity, NewHomeActivity.class);
                intent1.putExtra("isNeedUpdata", false);
                intent1.putExtra("havePayPwd", havePayPwd);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent1);
                break;
            case "T02":
                Intent intent2 = new Intent(activity, RecordListActivity.class);
                intent2.putExtra("isBackHome", true);
                intent2.putExtra("RecordList_Type", "RecordList_Type_Main");
                activity.startActivity(intent2);
                break;
        }
    }

    /**
     * Retry counter for otherSDKAuth: at 0, an empty deviceInfo triggers one more read; once it is
     * 1, the empty value is posted as it is.
     */
    private int index = 0;

    /**
     * Reads the BqsDF result. If deviceInfo is empty it re-reads once at once, with no delay, and
     * the second pass posts whatever it has. On a parse error nothing is posted and the listener
     * is told with code 1.
     */
    private void otherSDKAuth(String cerkey) {
        try {
            // Read synchronously from the SDK; the partnerId and deviceInfo taken here overwrite
            // whatever the initParams listener stored.
            String dfResult = BqsDF.getDFResult();
            Log.e("--鉴权上传-->" + dfResult);
            // Text that is not a JSON object throws JSONException, which the catch below reports
            // with failure code 1.
            JSONObject object = new JSONObject(dfResult);
            partnerId = object.optString("partnerId");
            deviceInfo = object.optString("deviceInfo");
            // 设备信息为空时重试一次
            if (StringUtil.isEmpty(deviceInfo)) {
                if (index == 0) {
                    index++;
                    otherSDKAuth(cerkey);
                } else {
                    setOtherSDKAuth(object, cerkey);
                }
            } else {
                setOtherSDKAuth(object, cerkey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (getListener() != null) {
                getListener().ResponseAuthorizeFail(1, "Bqs设备指纹解析失败");
            }
        }
    }

    /**
     * Needs authorize to have run first, because it reads activity, appId, oneBankUserId and the
     * other stored identity fields; with a null activity, the getPackageName call throws.
     */
    public void setOtherSDKAuth(JSONObject object, String cerkey) {
        platform = object.optString("platform");
        tokenKey = object.optString("tokenKey");
        clientKey = object.optString("clientKey");
        appName = object.optString("appName");
        appVersion = object.optString("appVersion");
        appPackageName = object.optString("appPackageName");
        sdkVersion = object.optString("sdkVersion");
        ignoreIndex = object.optString("ignoreIndex");
        supplyInfo = object.optString("supplyInfo");
        // k and v pair up by position, 20 entries each, and the n-th key is sent with the n-th
        // value, so an entry added to one array must go at the same index in the other.
        String[] k = {"userId", "mobile", "appId", "token", "accountAppId",
                "pkgName", "cerkey", "appType", "enterpriseId", "partnerId"
                , "deviceInfo", "platform",
                "tokenKey", "clientKey", "appName", "appVersion", "appPackageName", "sdkVersion",
                "ignoreIndex", "supplyInfo"};
        // appType is always "02". deviceInfo has its newline characters stripped, and it is not
        // null here because optString returns an empty string for a missing key.
        String[] v = {oneBankUserId, phoneNumber, appId,
                haobanToken, privateAccountAppId, activity.getPackageName(), cerkey,
                "02", enterpriseId, partnerId,
                deviceInfo.replaceAll("\\n", ""), platform,
                tokenKey, clientKey, appName, appVersion, appPackageName, sdkVersion,
                ignoreIndex, supplyInfo};
        JSONObject jsonObject = JSONUtil.StringToJson(k, v);
        // Posted with tag 1, the same number as the handler case that reads authResult.
        NetWorkHelper.post(mUIHandler, URL.getComMethod("system/otherSDKAuth"),
                jsonObject, new int[]{1});
    }

    /**
     * 初始化参数，获取指纹
     *
     * @param context
     */
    @Override
    public void initParams(Context context) {
        // The two timestamps bracket the WebView creation and the start of the page load, so their
        // difference shows how long that setup holds the caller.
        android.util.Log.d("TAG", System.currentTimeMillis() + "");
        // The WebView is local: after main.html starts loading and AppUtil.filte14 is applied,
        // this method keeps no reference to it.
        WebView webView = new WebView(context);
        webView.loadUrl(URL.getComWeb("main.html"));
        AppUtil.filte14(webView);
        android.util.Log.d("TAG", System.currentTimeMillis() + "");


        // 传入 BqsParams 参数，获得 sdk 单例
        BqsParams params = new BqsParams();
        params.setPartnerId("YOUR_BQS_PARTNER_ID");// 设置 partnerId，必填
        BqsDF.initialize(context, params);
        // The listener writes the same fields that setOtherSDKAuth posts, so whichever of them
        // writes last decides the values sent.
        BqsDF.setOnBqsDFListener(new OnBqsDFListener() {
            @Override
            public void onSuccess(String arg0, String arg1) {
                bqsSuccessCount++;
                Log.i("Bqs", " " + bqsSuccessCount);
                // An empty result is ignored and a malformed one only prints a stack trace, so
                // neither reaches the listener; only onFailure reports to it.
                if (!StringUtil.isEmpty(arg1)) {
                    try {
                        JSONObject object = new JSONObject(arg1);
                        partnerId = object.optString("partnerId");
                        deviceInfo = object.optString("deviceInfo");
                        platform = object.optString("platform");
                        tokenKey = object.optString("tokenKey");
                        clientKey = object.optString("clientKey");
                        appName = object.optString("appName");
                        appVersion = object.optString("appVersion");
                        appPackageName = object.optString("appPackageName");
                        sdkVersion = object.optString("sdkVersion");
                        ignoreIndex = object.optString("ignoreIndex");
                        supplyInfo = object.optString("supplyInfo");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // SDK failures use code 1, the same code authorize and otherSDKAuth use for signature
            // and parse failures.
            @Override
            public void onFailure(String errorMsg, String s) {
                Log.i("Bqs", "失败 " + errorMsg + "   " + s);
                if (getListener() != null) {
                    getListener().ResponseAuthorizeFail(1,
                            "Bqs设备指纹调用失败" + errorMsg + "  " + s);
                }
            }
        });
    }

    /**
     * 进入员工应用
     *
     * @param appId
     * @param token
     * @param privateAccountAppId
     * @param context
     */
    @Override
    public void authorize(
            String appId,
            String token,
            String oneBankUserId,
            String privateAccountAppId,
            String phoneNum,
            String enterpriseId,
            String pushMessageType,
            String masterPhoneNumber,
            Activity context) {
        // Stores the caller's identity and then delegates to the two-argument overload, which
        // checks it; enterpriseId and the token may be empty.
        this.appId = appId;
        this.haobanToken = token;
        this.oneBankUserId = oneBankUserId;
        this.privateAccountAppId = privateAccountAppId;
        this.activity = context;
        this.phoneNumber = phoneNum;
        this.enterpriseId = enterpriseId;
        this.pushMessageType = pushMessageType;
        // Each call through this overload turns off both debug log flags and sets URL.ROOT_URL to
        // the production root before the handshake starts.
        Log.isDebugOther = false;
        Log.isDebug = false;
        URL.ROOT_URL = URL.ROOT_URL_Pro;
        authorize(pushMessageType, context);
    }

    /**
     * pushMessageType  外部应用进入APP的关键参数
     *
     * @param pushMessageType
     * @param context         Activity
     */
    @Override
    public void authorize(String pushMessageType, Activity context) {
        // Throws, rather than reporting to the listener, when appId, oneBankUserId,
        // privateAccountAppId or phoneNumber is empty. This overload therefore works only after
        // the nine-argument one has set them, and clearAll nulls all four.
        if (StringUtil.isEmpty(appId)
                || StringUtil.isEmpty(oneBankUserId)
                || StringUtil.isEmpty(privateAccountAppId)
                || StringUtil.isEmpty(phoneNumber)) {
            throw new RuntimeException("参数缺失");
        }
        this.pushMessageType = pushMessageType;
        activity = context;
        // Once authorized, a repeat call only updates pushMessageType and activity, and starts no
        // page and no request.
        if (!hasAuthorize) {
            // cerkey is derived from the host app's package signature; an empty result stops the
            // handshake with code 1.
            String cerkey = SignUtil.getSign(activity, AppUtil.getPackageName(context));
            if (!StringUtil.isEmpty(cerkey)) {
                otherSDKAuth(cerkey);
            } else {
                if (getListener() != null) {
                    getListener().ResponseAuthorizeFail(1, "获取签名文件失败");
                }
            }
        }
    }

    /**
     * True only when all nine core fingerprint fields are non-empty; ignoreIndex and supplyInfo
     * are not checked.
     */
    private boolean isHasAuthBaiQiShi() {
        return !StringUtil.isEmpty(partnerId) && !StringUtil.isEmpty(deviceInfo)
                && !StringUtil.isEmpty(platform) && !StringUtil.isEmpty(tokenKey)
                && !StringUtil.isEmpty(clientKey) && !StringUtil.isEmpty(appName)
                && !StringUtil.isEmpty(appVersion) && !StringUtil.isEmpty(appPackageName)
                && !StringUtil.isEmpty(sdkVersion);
    }

    /**
     * 进入员工应用
     */
    @Override
    protected void staffsEntry() {
        // Reached from the case 1 reply after hasAuthorize is set; calling it earlier throws.
        if (!hasAuthorize) {
            throw new RuntimeException("尚未鉴权或鉴权失败");
        }
        // openResult 0, from a reply result of "00", enters directly and reports success before
        // starting NewIdHomeActivity; any other value, such as the default "01" (1), goes through
        // the account query.
        if (openResult == 0) {
            if (getListener() != null) {
                getListener().ResponseAuthorizeSuccess(0, "身份验证成功");
            }
            Intent intent = new Intent(activity, NewIdHomeActivity.class);
            intent.putExtra("openflag", openflag);
            intent.putExtra("pushMessageType", pushMessageType);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else {  //查询
            // Empty key and value arrays give an empty body; the request carries tag 3, the
            // account query case.
            JSONObject jsonObject = JSONUtil.StringToJson(new String[]{}, new String[]{});
            NetWorkHelper.post(mUIHandler, URL
                            .getComMethod("account/queryHaveAccount"),
                    jsonObject, new int[]{3});
        }
    }

    /**
     * Handles server replies by msg.what: 0 for request errors, 1 for the auth reply, 3 for the
     * account query and 2 for the credit query. Each successful step sends the next request, so
     * the chain runs 1, then 3 when openResult is nonzero, then 2.
     */
    private UIHandler mUIHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            String errMsg;
            switch (msg.what) {
                case 0:
                    errMsg = msg.getData().getString(NetWorkHelper.rspMsg);
                    // A missing or empty server message is replaced by a generic busy message.
                    if (errMsg == null || errMsg.equals("")) {
                        errMsg = "服务器繁忙，请稍后再试";
                    }
                    // Network errors map to code 7 and server or version errors to code 6; any
                    // other error type is reported as code 7 with the suspicious-identity message.
                    if (msg.arg2 == NetWorkHelper.Error_Net) {
                        if (getListener() != null) {
                            getListener().ResponseAuthorizeFail(7, errMsg);
                        }
                    } else if (msg.arg2 == NetWorkHelper.Error_Server || msg.arg2 == NetWorkHelper.Error_Version) {
                        if (getListener() != null) {
                            getListener().ResponseAuthorizeFail(6, errMsg);
                        }
                    } else {
                        if (getListener() != null) {
                            getListener().ResponseAuthorizeFail(7, "身份可疑，禁止使用。");
                        }
                    }
                    // clearAll also removes the listener, so the failure has to be reported before
                    // this cleanup.
                    StaffsManager.newInstance().clearAll();
                    StaffsManager.clearInstance();
                    break;
                case 1:
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        // A missing authResult defaults to "01", which parses to 1 and is refused,
                        // while "00" parses to 0 and is accepted; a non-numeric value throws and
                        // is caught below.
                        if (Integer.parseInt(result.optString("authResult", "01")) == 0) {
                            String foreColor = result.optString("foreGroundColor", "#444444");
                            String backColor = result.optString("backGroundColor", "#FAFAFA");
                            // With the defaults, result "01" gives openResult 1, so staffsEntry
                            // queries the account, and openFlag "00" gives openflag 0.
                            openResult = Integer.parseInt(result.optString("result", "01"));
                            openflag = Integer.parseInt(result.optString("openFlag", "00"));
                            pwdPublicKey = result.optString("pwdPublicKey", "");
                            // The reply's toolbar colors are saved for the pages opened later; the
                            // defaults are #FAFAFA for the background and #444444 for the text.
                            SharePerferenceUtil.setToolbarBg(activity, backColor);
                            SharePerferenceUtil.setToolbarTextColor(activity, foreColor);
                            // hasAuthorize must be set before staffsEntry, which throws while it
                            // is false.
                            hasAuthorize = true;
                            token = result.optString("token");
                            staffsEntry();
                        } else {
                            if (getListener() != null) {
                                getListener().ResponseAuthorizeFail(1, "身份可疑，禁止使用。");
                                StaffsManager.newInstance().clearAll();
                                StaffsManager.clearInstance();
                            }
                        }
                    } catch (Exception e) {
                        if (getListener() != null) {
                            getListener().ResponseAuthorizeFail(1, "身份可疑，禁止使用。");
                            StaffsManager.newInstance().clearAll();
                            StaffsManager.clearInstance();
                        }
                    }
                    break;
                // Account query reply; a missing haveAccount defaults to "00", which is 0.
                case 3:
                    try {
                        JSONObject queryInfo = new JSONObject(msg.obj.toString());
                        haveAccount = Integer.parseInt(queryInfo.optString("haveAccount", "00"));
                        tooltip = queryInfo.optString("tooltip");
                        // With openflag 0 the credit query always follows. With a nonzero openflag
                        // it follows only when haveAccount is nonzero: openflag 1 with haveAccount
                        // 0 is refused with the server's tooltip.
                        if (openflag == 0) {
                            JSONObject jsonObject = JSONUtil.StringToJson(new String[]{}, new String[]{});
                            NetWorkHelper.post(mUIHandler, URL
                                            .getComMethod("credit/queryDoingCredit"),
                                    jsonObject, new int[]{2});
                        } else if (haveAccount == 0) {
                            if (getListener() != null) {
                                getListener().ResponseAuthorizeFail(1, tooltip);
                                StaffsManager.newInstance().clearAll();
                                StaffsManager.clearInstance();
                            }
                        } else {
                            JSONObject jsonObject = JSONUtil.StringToJson(new String[]{}, new String[]{});
                            NetWorkHelper.post(mUIHandler, URL
                                            .getComMethod("credit/queryDoingCredit"),
                                    jsonObject, new int[]{2});
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (getListener() != null) {
                            getListener().ResponseAuthorizeFail(1, "身份可疑，禁止使用。");
                            StaffsManager.newInstance().clearAll();
                            StaffsManager.clearInstance();
                        }
                    }
                    break;
                // Credit query reply; missing flags default to "00", which is 0.
                case 2:
                    try {
                        JSONObject queryUserAndBankCard = new JSONObject(msg.obj.toString());
                        creditFlag = Integer.parseInt(queryUserAndBankCard.optString("creditFlag", "00"));
                        havePayPwd = Integer.parseInt(queryUserAndBankCard.optString("havePayPwd", "00"));
                        finish = Integer.parseInt(queryUserAndBankCard.optString("finish", "00"));
                        // finish 0 with creditFlag 0 opens HomeActivity, finish 0 with a nonzero
                        // creditFlag opens NewHomeActivity, and any nonzero finish opens
                        // HomeActivity; for example, finish "00" and creditFlag "01" call
                        // IntentNew().
                        if (finish == 0) {
                            if (creditFlag == 0) {
                                Intent();
                            } else {
                                IntentNew();
                            }
                        } else {
                            Intent();
                        }
                        // Success is reported after the start page is launched, and also when
                        // pushMessageType matches no case and no page opens.
                        if (getListener() != null) {
                            getListener().ResponseAuthorizeSuccess(0, "身份验证成功");
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (getListener() != null) {
                            getListener().ResponseAuthorizeFail(1, "身份可疑，禁止使用。");
                            StaffsManager.newInstance().clearAll();
                            StaffsManager.clearInstance();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 关闭所有由员工应用打开页面
     */
    @Override
    public void closeAllPages() {
        Log.e("----closeAllPages-----");
        if (!hasAuthorize) {
            return;
        }
        // Relaunching HomeActivity with CLEAR_TOP closes every page stacked above it in the task;
        // isCloseAllPages is passed along for HomeActivity to act on.
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isCloseAllPages", true);
        activity.startActivity(intent);
    }

    /**
     * 添加一个监听器
     *
     * @param listener
     * @return
     */
    @Override
    public boolean addListener(OnResponseListener listener) {
        // Replaces any earlier listener; the return value only tells whether the new one is
        // non-null.
        setListener(listener);
        return listener != null;
    }

    /**
     * 移除监听器
     *
     * @return
     */
    @Override
    public boolean removeListener() {
        // Returns true once getListener() reports no listener.
        setListener(null);
        return getListener() == null;
    }

    /**
     * 清除所有信息：包括返回的参数
     */
    @Override
    public void clearAll() {
        // Resets the caller identity, the session token and the authorization flag, so the next
        // authorize runs the full handshake again; because token is static, it is cleared for
        // every instance.
        appId = null;
        oneBankUserId = null;
        privateAccountAppId = null;
        phoneNumber = null;
        haobanToken = null;
        enterpriseId = null;
        token = null;
        pushMessageType = null;
        activity = null;
        hasAuthorize = false;
        bqsSuccessCount = 0;
        removeListener();
        mUIHandler.cancelAllRequest();
    }
}
