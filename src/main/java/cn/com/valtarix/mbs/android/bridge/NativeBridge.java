/*
 * Exposes the methods marked @JavascriptInterface to page scripts and routes each one to one of
 * four handlers, all built in the constructor from the same activity, WebView and callback.
 * commonHandler covers dialogs, title bar, session, navigation and sharing; loginHandler covers
 * login, gesture and fingerprint; securityHandler covers tokens; cardHandler covers card binding,
 * OCR, face checks and passwords. Most methods parse the JSON string argument and return silently
 * if parsing yields null. They read fields with optString, which gives an empty string for a
 * missing key, and pass them on together with the callback name the page supplied. Card details
 * stored by setCardInfo are read later by addActivateCard, and release() tears down all four
 * handlers.
 */
package cn.com.valtarix.mbs.android.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.bankbind.BankCardBindEngine;
import cn.com.valtarix.mbs.android.bridge.login.LoginBridge;
import cn.com.valtarix.mbs.android.bridge.token.TokenBridge;
import cn.com.valtarix.mbs.android.webbridge.JsBridge;
import cn.com.valtarix.mbs.util.JsonUtil;

import com.google.gson.Gson;
import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.user.model.UserInfo;
import com.brinevik.mbank.app.android.web.ExtendedTitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 含有JavaScriptInterface的交互对象
 */
public class NativeBridge extends BaseBridge{
    /**
     * Set only by setCardInfo and read only by addActivateCard; they stay null until setCardInfo
     * has run.
     */
    private String cardNo;
    private String custName;
    private String phoneNo;

    /**
     * Each handler is created once in the constructor and nulled by release(). The JavaScript
     * entry points dereference them directly, so those entry points must only be reached before
     * release().
     */
    protected JsBridge commonHandler = null;
    protected LoginBridge loginHandler = null;
    protected TokenBridge securityHandler = null;
    protected BankCardBindEngine cardHandler = null;

    public NativeBridge(Activity activity, WebView webView, DialogCallback callback) {
        super(activity, webView, callback);
        // All four handlers share this bridge's activity, WebView and callback, so they act on the
        // same page and dialogs.
        commonHandler = new JsBridge(activity, webView, callback);
        loginHandler = new LoginBridge(activity, webView, callback);
        securityHandler = new TokenBridge(activity, webView, callback);
        cardHandler = new BankCardBindEngine(activity, webView, callback);
    }

    /**
     * Only forwards the session id to cardHandler; nothing is queried or returned here.
     */
    public void queryCard(String sessionId){
        //更新Session
        if(cardHandler != null) {
            cardHandler.setSessionId(sessionId);
        }
    }

    /**
     * Stored for a later addActivateCard call, which passes them to cardHandler in the order
     * cardNo, custName, phoneNo rather than the order taken here.
     */
    public void setCardInfo(String custName, String cardNo, String phoneNo) {
        this.custName = custName;
        this.cardNo = cardNo;
        this.phoneNo = phoneNo;
    }

    /**
     * Hands the title bar to commonHandler. That handler's setTopBarButtons, setTopBarStyle and
     * hideTopBar are the targets of the page-title methods below.
     */
    public void handleResult(ExtendedTitleBar topBar) {
        if (commonHandler != null) {
            commonHandler.setTopBar(topBar);
        }
    }

    @Override
    public void release() {
        // Base references are cleared first. Each handler is then released and nulled, and the
        // null checks make a repeated release() call do nothing more.
        super.release();
        if (commonHandler != null) {
            commonHandler.release();
        }
        commonHandler = null;
        if (loginHandler != null) {
            loginHandler.release();
        }
        loginHandler = null;
        if(securityHandler != null){
            securityHandler.release();
        }
        securityHandler = null;
        if(cardHandler != null) {
            cardHandler.release();
        }
        cardHandler = null;

    }


    /*-----------------------Javascript提供的API接口-----------------------*/
    /*-------------------------------BEGIN-------------------------------*/

    /**
     * 显示页面等待对话框
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void showWaitPanel(String jsonData) {
        // WebView invokes these entry points on its own background thread, not the UI thread. The
        // jsonData argument is not read here; the request goes straight to commonHandler.
        commonHandler.showWaitDialog();
    }

    @JavascriptInterface
    public void showBlankWait() {
        // Like the other wait-panel calls, this takes no payload and passes straight through to
        // commonHandler.
        commonHandler.showBlankWaitDialog();
    }


    /**
     * 关闭页面等待框
     */
    @JavascriptInterface
    public void hideWaitPanel() {
        commonHandler.dismissWaitDialog();
    }


    /**
     * 显示对话框
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void confirm(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        // Keys map by position onto showDialog: title, msg, ok_text, cancel_text, ok_func,
        // cancel_func, then left_color and right_color last, so the reading order differs from the
        // argument order. A payload of {"title":"Hi"} yields "Hi" and empty strings for the other
        // seven.
        String title = jsonObject.optString("title");
        String message = jsonObject.optString("msg");
        String okButtonText = jsonObject.optString("ok_text");
        String okFunction = jsonObject.optString("ok_func");
        String cancelButtonText = jsonObject.optString("cancel_text");
        String cancelFunction = jsonObject.optString("cancel_func");
        String checkTitle = jsonObject.optString("left_color");
        String checkMessage = jsonObject.optString("right_color");
        commonHandler.showDialog(title, message, okButtonText, cancelButtonText, okFunction, cancelFunction, checkTitle, checkMessage);
    }


    /**
     * 提示信息对话框,单个对话框
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void alertinfo(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String title = jsonObject.optString("title");
        String message = jsonObject.optString("msg");
        String okButtonText = jsonObject.optString("ok_text");
        String okFunction = jsonObject.optString("ok_func");
        // Same showDialog call as confirm, but with null for the cancel text and the cancel
        // function, and empty strings for the last two arguments.
        commonHandler.showDialog(title, message, okButtonText, null, okFunction, null, "", "");
    }


    /**
     * 交易报文加密
     */
    @JavascriptInterface
    public void encryptTransData(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String oldReq = jsonObject.optString("oldReq");
        String callback = jsonObject.optString("callback");
        // Note the argument order: the callback name comes first and the oldReq text second.
        commonHandler.callEncrypted(callback, oldReq);
    }

    /**
     * session超时提示
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void sessionTimeout(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String title = jsonObject.optString("title");
        String message = jsonObject.optString("msg");
        String okButtonText = jsonObject.optString("ok_text");
        // Only title, msg and ok_text are read; unlike confirm, there are no function or cancel
        // fields.
        commonHandler.showConfirmDialog(title, message, okButtonText);
    }

    @JavascriptInterface
    public void getSession(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // Only the callback name is read, and it is passed to getAccountInfo.
        commonHandler.getAccountInfo(callback);
    }

    @JavascriptInterface
    public void initPageTitle(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String title = jsonObject.optString("title");
        // optJSONObject returns null when a button key is missing or is not an object, so
        // setTopBarButtons can receive null for either button.
        JSONObject leftButtonObj = jsonObject.optJSONObject("leftButton");
        JSONObject rightButtonObj = jsonObject.optJSONObject("rightButton");
        commonHandler.setTopBarButtons(title, leftButtonObj, rightButtonObj);
    }

    @JavascriptInterface
    public void setPageTitleStyle(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String isClickable = jsonObject.optString("clickable");
        String titleColour = jsonObject.optString("textColor");
        // The buttonPosition key is stored in imageName. All three values are passed as strings,
        // empty when absent.
        String imageName = jsonObject.optString("buttonPosition");
        commonHandler.setTopBarStyle(isClickable, titleColour, imageName);
    }

    @JavascriptInterface
    public void setPageTitleHide(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        // optBoolean gives false when ishideTitle is missing, so a payload without that key passes
        // false to hideTopBar.
        Boolean ishideTitle = jsonObject.optBoolean("ishideTitle");
        commonHandler.hideTopBar(ishideTitle);
    }

    /**
     * 显示菜单
     *
     * @param jsonMenu
     */
    @JavascriptInterface
    public void showPopupWindow(String jsonMenu) {
        // The menu payload is a JSON array rather than an object, so it is converted with
        // JsonUtil.toJsonArray instead of parseJson.
        JSONArray jsonFuncMenuList = JsonUtil.toJsonArray(jsonMenu);
        commonHandler.showPopupMenu(jsonFuncMenuList);
    }

    @JavascriptInterface
    public void post(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String url = jsonObject.optString("url");
        String param = jsonObject.optString("params");
        // The success and failure keys are read into callback and errCallback. params is read with
        // optString, so a nested object arrives as its JSON text.
        String callback = jsonObject.optString("success");
        String errCallback = jsonObject.optString("failure");
        commonHandler.fetchData(url, param, callback, errCallback);
    }

    @JavascriptInterface
    public void setWebSession(String data) {
        // The raw string is handed over unparsed, unlike most entry points; getWebSession below
        // takes no argument at all.
        commonHandler.saveSession(data);
    }

    @JavascriptInterface
    public void getWebSession() {
        commonHandler.initSession();
    }

    //打开第三方浏览器
    @JavascriptInterface
    public void browser(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String url = jsonObject.optString("url");
        // An absent url key passes an empty string to openUrl.
        commonHandler.openUrl(url);
    }

    @JavascriptInterface
    public void telephone(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String tel = jsonObject.optString("tel");
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // {"tel":"12345"} becomes the URI tel:12345, and a missing key gives just tel:.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    /**
     * 调用手机通讯录
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void showAddressBook(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // Only the callback name is read and passed to commonHandler.callPhone.
        commonHandler.callPhone(callback);
    }

    /**
     * 跳转行内主页
     */
    @JavascriptInterface
    public void gotoIndex() {
        // gotoIndex maps to goBack, registGotoHomePage to goToMain and gotoAccountPage to
        // goToMainFromWebView, so each JavaScript name differs from the handler method it reaches.
        commonHandler.goBack();
    }

    @JavascriptInterface
    public void registGotoHomePage(){
        commonHandler.goToMain();
    }

    /**
     * 跳转账户页面
     */
    @JavascriptInterface
    public void gotoAccountPage() {
        commonHandler.goToMainFromWebView();
    }

    @JavascriptInterface
    public void closeCurrentPage() {
        // Closing the page is delegated to commonHandler.finish rather than done on the activity
        // here.
        commonHandler.finish();
    }

    /**
     * 跳转登录页面
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void gotoLoginPage(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String type = jsonObject.optString("type");
        // The type string alone is passed to navigateByType; an absent key passes an empty string.
        loginHandler.navigateByType(type);
    }


    @JavascriptInterface
    public void savePersonalInformation() {
        loginHandler.openHome();
    }

    @JavascriptInterface
    public void gotoAddChargeCardPage() {
        // Routes to commonHandler.goToActivation, not to the login or card handler.
        commonHandler.goToActivation();
    }

    @JavascriptInterface
    public void getLoginName(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        loginHandler.sendLoginInfo(callback);
    }

    @JavascriptInterface
    public void setLoginName(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String loginFlag = jsonObject.optString("loginFlag");
        // callback, loginFlag and certExpiredFlag come from the same payload that Gson maps into
        // UserInfo below.
        String certExpiredFlag = jsonObject.optString("certExpiredFlag");
        //解析json 将jsonData转化为UserInfo
        Gson gson = new Gson();
        // Gson reads the original string a second time, fills UserInfo fields from matching JSON
        // keys and ignores keys that have no field.
        UserInfo userInfo = gson.fromJson(jsonData, UserInfo.class);
        loginHandler.onLoginSuccess(callback, userInfo, loginFlag, certExpiredFlag);
    }

    @JavascriptInterface
    public void getBalanceData(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // Balance requests go through commonHandler with only the callback name.
        commonHandler.getBalanceData(callback);
    }

    @JavascriptInterface
    public void showPhotoMenu(String jsonData) {
        // The photo menu payload is passed to openSelectPage as a raw string.
        commonHandler.openSelectPage(jsonData);
    }

    /**
     * 执行手势解锁
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void checkGesture(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String trackFlag = jsonObject.optString("trackFlag");
        String trackParam = jsonObject.optString("trackParam");
        // checkGesture has no callback key and passes only the two track values; setGesture below
        // also sends a callback.
        loginHandler.openLockReset(trackFlag, trackParam);
    }


    /**
     * 设置手势解锁
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void setGesture(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String trackFlag = jsonObject.optString("trackFlag");
        String trackParam = jsonObject.optString("trackParam");
        loginHandler.openLockSetting(callback, trackFlag, trackParam);
    }


    @JavascriptInterface
    public void notifyCloseGesture() {
        // The close notifications take no arguments and call loginHandler directly.
        loginHandler.disableGestureLogin();
    }

    @JavascriptInterface
    public void getDeviceUid(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // The device id request goes to commonHandler, not securityHandler, with only the callback
        // name.
        commonHandler.getDeviceUid(callback);
    }

    @JavascriptInterface
    public void setFingerPrint(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // Fingerprint setup sends only the callback to loginHandler.checkFingerprint.
        loginHandler.checkFingerprint(callback);
    }

    @JavascriptInterface
    public void notifyCloseFingerPrint() {
        loginHandler.disableFingerLogin();
    }


    @JavascriptInterface
    public void nativeLoginType() {
        // Takes no payload and opens the gesture settings through loginHandler.
        loginHandler.openGestureSettings();
    }


    @JavascriptInterface
    public void resetAccountLogin() {
        // Clears the login session through loginHandler; the page passes nothing.
        loginHandler.clearLoginSession();
    }

    @JavascriptInterface
    public void getTokenKey(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // securityHandler is used only here and in uploadAntiFraudDeviceInfo.
        securityHandler.sendTokenInfo(callback);
    }

    /**
     * 上传反欺诈设备信息
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void uploadAntiFraudDeviceInfo(String jsonData) {
        // The payload is not read; the call only triggers securityHandler.initToken.
        securityHandler.initToken();

    }


    @JavascriptInterface
    public void setCookies(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // Only the callback key is passed; no cookie values are read from the payload here.
        commonHandler.setCookies(callback);
    }


    //拨打客服电话
    @JavascriptInterface
    public void getServiceCall(String jsonData) {
        // The payload is ignored; callServicePhone takes no arguments.
        commonHandler.callServicePhone();
    }


    /*--------------------------------------------------------------------*/
    /*---------------------------含卡交易hybrid响应-----------------------*/
    /**
     * 初始化JS插件
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void initSDK(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // The card methods read the superviseDemand key into businessCmpCode and pass it second,
        // right after the callback name.
        String businessCmpCode = jsonObject.optString("superviseDemand");
        String bizType = jsonObject.optString("bizType");
        cardHandler.startBinding(callback, businessCmpCode, bizType);
    }

    /**
     * 身份证识别
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void getIDCardInfo(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        String ocrType = jsonObject.optString("ocrType");
        // ocrType is passed through unchanged, as an empty string when absent.
        cardHandler.startIdOcr(callback, businessCmpCode, ocrType);
    }

    /**
     * 身份证校验
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void checkIDCardInfo(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        // Keys and parameters differ in name: issueDate becomes validateDate, expireDate becomes
        // invalidValidateDate, nextbiz becomes passValue and extraParams becomes passExtendValue.
        // All ten values are strings passed by position, so swapping two still compiles but mixes
        // up the values.
        String idNumber = jsonObject.optString("idNo");
        String custName = jsonObject.optString("custName");
        String validateDate = jsonObject.optString("issueDate");
        String invalidValidateDate = jsonObject.optString("expireDate");
        String issueOrg = jsonObject.optString("issuingAuthority");
        String phoneNumber = jsonObject.optString("phone");
        String passValue = jsonObject.optString("nextbiz");
        String passExtendValue = jsonObject.optString("extraParams");
        cardHandler.verifyBankCard(callback, businessCmpCode, idNumber, custName, validateDate, invalidValidateDate
                , issueOrg, phoneNumber, passValue, passExtendValue);
    }


    /**
     * 银行卡卡号校验
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void checkCardType(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        String carNo = jsonObject.optString("cardNo");
        cardHandler.queryBankInfo(callback, businessCmpCode, carNo);
    }

    @JavascriptInterface
    public void getMsgCheckCode(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        String carNo = jsonObject.optString("cardNo");
        // Reads the phoneNo key, not phone as checkIDCardInfo does.
        String phoneNumber = jsonObject.optString("phoneNo");
        cardHandler.requestSms(callback, businessCmpCode, carNo, phoneNumber);
    }

    /**
     * 银行卡绑定
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void bindCard(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        String bankCode = jsonObject.optString("bankCode");
        String carNo = jsonObject.optString("cardNo");
        String phoneNumber = jsonObject.optString("phoneNo");
        String userName = jsonObject.optString("custName");
        String msgCheckCode = jsonObject.optString("msgCode");
        String cvnCode = jsonObject.optString("cvn2");
        String expireDate = jsonObject.optString("validDate");
        String orgCardNo = jsonObject.optString("orgCardNo");
        // Ten string arguments go in fixed order, by JSON key: callback, superviseDemand,
        // bankCode, cardNo, phoneNo, custName, msgCode, cvn2, validDate, orgCardNo.
        cardHandler.bindCard(callback, businessCmpCode, bankCode, carNo, phoneNumber, userName
                , msgCheckCode, cvnCode, expireDate, orgCardNo);
    }

    /**
     * 人脸识别
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void faceDetect(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        // Face detection needs only the callback and the superviseDemand value.
        cardHandler.startFaceDetect(callback, businessCmpCode);
    }

    /**
     * 设置密码
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void passwordSetting(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        // The card number here comes from the primaryAccountNum key, not cardNo.
        String carNo = jsonObject.optString("primaryAccountNum");
        cardHandler.setPassword(callback, businessCmpCode, carNo);
    }

    /**
     * 影像上传
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void holdCertificatePhotograph(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // The photograph and upload calls take only the callback from the payload.
        cardHandler.startPhotograph(callback);
    }

    /**
     * 关闭其他页面
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void finshOtherPage(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        cardHandler.returnWithResult(callback);
    }

    /**
     * 校验交易密码
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void checkTradePwd(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");

        String pwdType = jsonObject.optString("pwdType");
        String title;

        // Exactly "core" picks title_check_trade_password. Any other value, including the empty
        // string for a missing key, picks title_check_deal_password. Only the title and the
        // callback reach verifyTradePassword.
        if (pwdType.equals("core")) {
            title = activity.getApplicationContext().getString(R.string.title_check_trade_password);
        } else {
            title = activity.getApplicationContext().getString(R.string.title_check_deal_password);
        }

        cardHandler.verifyTradePassword(callback, title);
    }


    /**
     * 密码修改
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void changeDealPwd(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        String visible = jsonObject.optString("checkFlag");
        // checkFlag "N" turns random mode off and sends 1; any other value, or none, keeps it on
        // and sends 0. For example, {"checkFlag":"N"} gives 1 and {} gives 0.
        boolean isCtecRandom = true;
        if ("N".equals(visible)) {
            isCtecRandom = false;
        }
        String lastNum = jsonObject.optString("trackingFlag");

        // The whole raw jsonData is passed as well, alongside the fields already extracted from
        // it.
        cardHandler.setPasswordWithMode(callback, businessCmpCode, jsonData, isCtecRandom ? 0 : 1, lastNum);
    }


    /**
     * 校验短信验证码
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void checkMsgCode(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        // The type key is read into msgCode and checkCode into checkValue.
        String msgCode = jsonObject.optString("type");
        String checkValue = jsonObject.optString("checkCode");
        cardHandler.checkSmsCode(callback, businessCmpCode, msgCode, checkValue);
    }

    //解绑银行卡
    @JavascriptInterface
    public void unbindBank(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String businessCmpCode = jsonObject.optString("superviseDemand");
        String carNo = jsonObject.optString("cardNo");
        // Unbinding sends the callback, businessCmpCode and the cardNo value, in that order.
        cardHandler.unbindCard(callback, businessCmpCode, carNo);
    }


    /**
     * 添加激活卡片
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void addActivateCard(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // Only the callback comes from the payload. Card number, name and phone are the fields
        // stored by setCardInfo, and are null if it was never called.
        cardHandler.reportUserInfo(callback, cardNo, custName, phoneNo);
    }

    @JavascriptInterface
    public void transferCard(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String sessionId = jsonObject.optString("sessionId");
        String bizType = jsonObject.optString("bizType");
        // sessionId is read before bizType but passed after it: checkSession receives callback,
        // bizType, sessionId.
        cardHandler.checkSession(callback, bizType, sessionId);
    }


    @JavascriptInterface
    public void setCorePassword(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        cardHandler.startPasswordSetup(callback);
    }

    @JavascriptInterface
    public void getAloneOCR(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String ocrType = jsonObject.optString("ocrType");
        // Standalone OCR does not read superviseDemand, unlike getIDCardInfo.
        cardHandler.startOcrScan(callback, ocrType);
    }

    @JavascriptInterface
    public void faceDetector4ForgetPwd(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String userName = jsonObject.optString("name");
        String idNumber = jsonObject.optString("idcardNo");
        // optString returns a nested USER_INFO object as its JSON text, so the handler receives a
        // string either way.
        String inputJson = jsonObject.optString("USER_INFO");
        cardHandler.startFaceCheck(callback, userName, idNumber, inputJson);
    }

    /**
     * 仅限影像上传
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void getAloneHoldCertificatePhotograph(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        cardHandler.takePhotoAndUpload(callback);
    }

    /**
     * 账户升级
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void upgradeAcct(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        String callback = jsonObject.optString("callback");
        String accountNo = jsonObject.optString("acctNo");
        String accountType = jsonObject.optString("acctType");
        String bankCardNo = jsonObject.optString("cardNo");
        String bankName = jsonObject.optString("openBankName");
        String phoneNumber = jsonObject.optString("phone");
        String msgCode = jsonObject.optString("sms");

        // The keys acctNo, acctType, cardNo, openBankName, phone and sms map in that order to the
        // six arguments after the callback.
        cardHandler.upgradeAccount(callback, accountNo, accountType, bankCardNo, bankName, phoneNumber, msgCode);
    }


    /**
     * 分享微信
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void sharePictureToWx(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }
        // sharePicture and wxSceneline are passed on as strings without checking their values.
        String shareMode = jsonObject.optString("sharePicture");
        String type = jsonObject.optString("wxSceneline");
        commonHandler.shareImageToWx(shareMode, type);
    }

    /**
     * 按类型分享到微信,类型为three时复制code
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void sharePictureTypeToWx(String jsonData) {
        JSONObject jsonObject = parseJson(jsonData);
        if (jsonObject == null) {
            return;
        }

        String code = jsonObject.optString("code");
        String type = jsonObject.optString("type");

        // A type of "three" copies code to the clipboard instead of sharing. Any other value,
        // including empty, calls sharePosterToWx with both code and type.
        if (type.equals("three")) {
            commonHandler.copyToClipboard(code);
        } else {
            commonHandler.sharePosterToWx(code, type);
        }

    }

    /*-------------------------------END-------------------------------*/
}
