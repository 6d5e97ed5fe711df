/*
 * Exposes the operations the page inside the WebView can call: dialogs, title bar control, HTTP
 * posts, session storage, contact picking, cookie copying, clipboard and WeChat image sharing.
 * Most results go back to the page through showMessage or evaluateScript, using a callback name or
 * script the page supplies. UI work is queued with runOnMainThread. Title bar calls do nothing
 * while topBar is null, which is the case before setTopBar and after release. fetchData and doAjax
 * share lastRequestPath and lastRequestParams so that isSameRequest can drop a quick repeat of the
 * request just sent.
 */
package cn.com.valtarix.mbs.android.webbridge;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.bridge.BaseEngine;
import cn.com.valtarix.mbs.android.bridge.DialogCallback;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.dialog.ListDialog;
import cn.com.valtarix.mbs.android.module.activation.view.ActivationActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.select.view.SelectActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.android.state.FlagHolder;
import cn.com.valtarix.mbs.util.DeviceIdManager;
import cn.com.valtarix.mbs.util.DialogUtil;

import com.google.gson.Gson;
import com.valtarix.mbs.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.mbank.app.android.web.ExtendedTitleBar;
import com.brinevik.mbank.app.android.user.model.UserInfo;
import com.brinevik.mbank.app.android.widget.MessageDialogs;
import com.brinevik.mbank.app.android.widget.popup.MenuItem;
import com.brinevik.mbank.app.android.widget.popup.PopupMenu;
import com.brinevik.mbank.app.flow.ClickGuard;
import com.brinevik.mbank.app.flow.ContactNavigator;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.app.webview.WebViewManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.net.UrlHelper;
import com.brinevik.net.http.AjaxCallback;
import com.brinevik.http2.HttpManager;
import com.brinevik.net.params.RequestParams;
import com.brinevik.utils.BitmapCodec;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;
import com.brinevik.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 银行端API引擎
 */

public class JsBridge extends BaseEngine {

    // 标题栏
    protected ExtendedTitleBar topBar = null;

    /**
     * 上次请求URL
     */
    private String lastRequestPath = null;

    /**
     * 上次请求参数
     */
    private String lastRequestParams = null;

    /**
     * 构造函数
     *
     * @param activity 页面
     * @param webView  WebView容器(统一导航层)
     * @param callback 弹出框回调
     */
    public JsBridge(Activity activity, WebView webView, DialogCallback callback) {
        // BaseEngine keeps the activity and WebView; the activity field used by every method below
        // comes from it.
        super(activity, webView, callback);
    }

    /**
     * 设置标题栏参数
     *
     * @param topBar 标题栏
     */
    public void setTopBar(ExtendedTitleBar topBar) {
        // May be left unset; each title bar method checks topBar for null inside its main-thread
        // Runnable, not when the call is made.
        this.topBar = topBar;
    }

    /**
     * 内存释放接口
     */
    @Override
    public void release() {
        super.release();
        // Clearing topBar after the base release turns any title-bar Runnable still queued into a
        // no-op.
        topBar = null;
    }

    /**
     * 【接口】 显示弹出框
     *
     * @param title            标题
     * @param content          内容
     * @param confirmBtnText   确认按钮文字
     * @param cancelBtnText    取消按钮文字
     * @param confirmCallback  确认回调
     * @param cancelCallback   取消回调
     * @param cancelBtnColor   取消按钮颜色
     * @param confirmBtnColor  确认按钮颜色
     */
    public void showDialog(final String title, final String content,
                            final String confirmBtnText, final String cancelBtnText,
                            final String confirmCallback, final String cancelCallback,
                            final String cancelBtnColor, final String confirmBtnColor) {
        // These bundle keys are the ones passed to the inherited showDialog; the same keys are
        // reused by the other dialogs in this class.
        Bundle extras = new Bundle();
        extras.putString("dialog_title", title);
        extras.putString("dialog_content", content);
        extras.putString("dialog_confirm", confirmBtnText);
        extras.putString("dialog_cancel", cancelBtnText);
        extras.putString("dialog_confirm_btn_color", confirmBtnColor);
        extras.putString("dialog_cancel_btn_color", cancelBtnColor);
        // 判断是否需要取消按钮
        boolean showCancel = cancelBtnText != null;
        // The cancel button is hidden only when cancelBtnText is null, so an empty string still
        // shows an empty cancel button.
        extras.putBoolean("dialog_show_cancel", showCancel);
        // 显示
        showDialog(extras, new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // Both buttons first dismiss the wait dialog and then run the page's script; any
                // exception from evaluateScript is printed and swallowed so it does not escape the
                // dialog listener.
                dismissWaitDialog();
                try {
                    // 执行确认回调
                    evaluateScript(confirmCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel2(BaseDialog dialog) {
                dismissWaitDialog();
                try {
                    // 执行取消回调
                    evaluateScript(cancelCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 【接口】 加密
     *
     * @param callback 回调函数名
     * @param string   待加密字符串
     */
    public void callEncrypted(String callback, String string) {
        // The string is encrypted with the application context and a new key from generateKey on
        // every call, and the ciphertext goes to the named callback with flag 1.
        String plainText = string;
        String cryptoText = CryptoUtil.encrypt(OBApplication.getInstance(), plainText, CryptoUtil.generateKey());
        showMessage(callback, cryptoText, 1);
    }

    /**
     * 【接口】 显示登出提示框
     *
     * @param title   标题
     * @param content 内容
     * @param confirm 按钮文字
     */
    public void showConfirmDialog(final String title, final String content, final String confirm) {
        // 将登录标识置否
        UserManager.getInstance().setLoggedIn(false);
        // 清除用户信息
        UserManager.getInstance().logout(activity);
        // Login state is cleared before the dialog appears, so the user is already logged out even
        // if the dialog is never confirmed; cancel does nothing.
        Bundle extras = new Bundle();
        extras.putString("dialog_title", title);
        extras.putString("dialog_content", content);
        extras.putString("dialog_confirm", confirm);
        showDialog(extras, new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // After confirming, only a MainActivity host is refreshed, through onComplete;
                // other hosts just close the dialog.
                dismissWaitDialog();
                // 刷新首页
                if (activity instanceof MainActivity) {
                    ((MainActivity)activity).onComplete();
                }
            }

            @Override
            public void onCancel2(BaseDialog dialog) {

            }
        });
    }

    /**
     * 【接口】 获取账户信息
     *
     * @param callback 回调函数名
     */
    public void getAccountInfo(String callback) {
        // When the user is not logged in the callback receives an empty string instead of JSON;
        // otherwise the cached UserInfo is serialized with Gson using its runtime class.
        String jsonObj = "";
        if (UserManager.getInstance().isLoggedIn()) {
            // 获取缓存的个人信息
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            jsonObj = new Gson().toJson(userInfo, userInfo.getClass());
        }
        showMessage(callback, jsonObj, 1);
    }

    /**
     * 【接口】 配置标题栏
     *
     * @param titleName 标题文本
     * @param leftBtn   左侧按钮
     * @param rightBtn  右侧按钮
     */
    public void setTopBarButtons(final String titleName, final JSONObject leftBtn, final JSONObject rightBtn) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With no title bar the whole configuration is skipped and nothing is reported to
                // the page.
                if (topBar != null) {
                    // 顶部标题
                    String mHeadContent = "";
                    if (!TextUtils.isEmpty(titleName)) {
                        mHeadContent = titleName;
                    } else {
                        // A null or empty title is replaced by a resource string instead of
                        // leaving the previous title.
                        mHeadContent = getStringRes(R.string.tv_no_title_text);
                    }
                    topBar.initPageTitle(mHeadContent);
                    // 左侧按钮配置
                    if (leftBtn != null) {
                        // exist defaults to false, so an object without that key hides the button;
                        // a null leftBtn leaves the left button as it was.
                        boolean exist = leftBtn.optBoolean("exist", false);
                        String name = leftBtn.optString("name");
                        String func = leftBtn.optString("func");
                        if (exist) {
                            topBar.setLeftButton(name, true, func);
                        } else {
                            topBar.setLeftButton("", false, null);
                        }
                    }

                    // 右侧按钮配置
                    if (rightBtn != null) {
                        boolean exist = rightBtn.optBoolean("exist", false);
                        String func = rightBtn.optString("func");
                        String picture = rightBtn.optString("picture");
                        String name = rightBtn.optString("name");
                        if (!TextUtils.isEmpty(picture)) {
                            // A non-empty picture replaces the label with the picture value plus
                            // "--", for example picture "share" gives the label "share--".
                            name = picture + "--";
                        }
                        if (exist) {
                            topBar.setRightButton(name, true, func);
                        } else {
                            topBar.setRightButton("", false, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * 【接口】 标题栏样式
     *
     * @param topbarColor      标题栏颜色
     * @param titleColor       标题文字颜色
     * @param titleButtonColor 按钮颜色
     */
    public void setTopBarStyle(final String topbarColor, final String titleColor, final String titleButtonColor) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (topBar != null) {
                    // The three colour strings are forwarded unchanged; ExtendedTitleBar parses
                    // them.
                    topBar.setTopBarStyle(topbarColor, titleColor, titleButtonColor);
                }
            }
        });
    }

    /**
     * 【接口】 标题栏隐藏
     *
     * @param hidden 隐藏标志,true或false
     */
    public void hideTopBar(final boolean hidden) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (topBar != null) {
                    topBar.setTopBarHide(hidden);
                }
            }
        });
    }

    /**
     * 【接口】 弹出框
     *
     * @param jsonObj 弹出框的菜单列表
     */
    public void showPopupMenu(final JSONArray jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null array shows no menu; missing name or func fields become empty strings
                // through optString.
                if (jsonObj != null) {
                    try {
                        List<MenuItem> menuItems = new ArrayList<>();
                        int size = jsonObj.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject item = jsonObj.getJSONObject(i);
                            String name = item.optString("name");
                            String func = item.optString("func");
                            menuItems.add(new MenuItem(name, func));
                        }
                        PopupMenu<MenuItem> menu = new PopupMenu<>(activity, menuItems, new PopupMenu.ItemSelectListener<MenuItem>() {
                            @Override
                            public void onSelect(MenuItem item) {
                                // Choosing an item runs its func string as script in the page.
                                evaluateScript(item.getFunc());
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        menu.show();

                    } catch (Exception e) {
                        // If any element is not a JSON object, getJSONObject throws and no menu is
                        // shown at all, not even the items read so far.
                        Logger.error("MBSEngine", "showPopupWindow: ", e);
                    }
                }
            }
        });
    }

    /**
     *【接口】 http请求
     *
     * @param url 地址
     * @param params 请求参数
     * @param requestTag 回调函数
     * @param requestSource 请求来源
     */
    public void fetchData(final String url, final  String params, final String requestTag, final String requestSource) {
        // 增加非空判断
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(params)) {
            // 连续发送相同请求判断
            if (!isSameRequest(url, params)) {
                // A request is sent only when both url and params are non-empty and it is not a
                // quick repeat; the return skips the cleanup below.
                doAjax(url, params, requestTag, requestSource);
                return;
            }
        }
        // For empty input or a dropped repeat, the wait dialog is closed and FlagHolder(true) is
        // posted on the EventBus so subscribers learn no request went out.
        dismissWaitDialog();
        org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(true));
    }

    /**
     * 连续重复请求限制 true:不允许发送，false:允许发送
     *
     * @param url 地址
     * @param params 参数
     * @return 是否为短时间内的重复请求
     */
    private synchronized boolean isSameRequest(String url, String params) {
        // Before the first request the stored values are empty and this returns false; afterwards
        // a request is dropped only when url and params both equal the last ones and
        // ClickGuard.isRepeatClickLong also reports a repeat.
        if (!TextUtils.isEmpty(lastRequestParams) && !TextUtils.isEmpty(lastRequestParams)) {
            // 与上次请求相同且间隔过短时不允许发送
            return lastRequestPath.equals(url) && lastRequestParams.equals(params) &&
                    ClickGuard.isRepeatClickLong();
        }
        // No earlier request is stored, so nothing can be a duplicate yet.
        return false;
    }

    /**
     * http post请求
     *
     * @param url 请求地址
     * @param params 请求参数
     * @param requestTag 回调函数名参数
     * @param requestSource 请求来源
     */
    private void doAjax(String url, String params, String requestTag, String requestSource) {
        // The last-request fields are updated before sending, so the next fetchData compares
        // against this request even if it later fails.
        lastRequestParams = params;
        lastRequestPath = url;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 发送请求,网络请求有异常
                try {
                    // One key per request is given both to the callback and to postWithParams, so
                    // the response is handled with the same key the request used.
                    String key = CryptoUtil.generateKey();
                    //创建回调
                    AjaxCallback ajaxCallback = new AjaxCallback(key) {
                        @Override
                        public void onResponse(String msg, String requestTag) {
                            try {
                                // Responses arriving after the activity is gone are dropped.
                                if (isActivityAlive()) {
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(msg);
                                        String status = json.optString("STATUS");
                                        String message = json.optString("MSG");
                                        // A STATUS of "006" or "005" shows the logout dialog with
                                        // the MSG text instead of forwarding; any other response
                                        // goes to the requestTag callback as the raw string.
                                        if (status != null && ("006".equals(status) || "005".equals(status))) {
                                            UserManager.getInstance().showLogoutDialog(activity, message);
                                        } else {
                                            showMessage(requestTag, msg);
                                        }
                                    } catch (Exception e) {
                                        // A body that is not valid JSON is logged and reported to
                                        // the requestSource callback as the network-failure hint.
                                        Logger.error("MBSEngine", e.getMessage(), e);
                                        showMessage(requestSource, getStringRes(R.string.hint_network_problem_fail), 1);
                                    }
                                }
                            } catch (Exception e) {
                                //防止onResponse发生异常
                                Logger.warn("MBSEngine", "返回结果处理异常");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errMsg) {
                            // Failures are also ignored once the activity is gone; an empty errMsg
                            // is replaced by the generic network hint.
                            if (isActivityAlive()) {
                                if (StringUtils.isEmpty(errMsg)) {
                                    showMessage(requestSource, getStringRes(R.string.hint_network_problem_fail), 1);
                                } else {
                                    showMessage(requestSource, errMsg, 1);
                                }
                            }
                        }
                    };
                    // requestTag and requestSource are also stored on the callback object itself,
                    // alongside the copies captured by the anonymous class.
                    ajaxCallback.requestTag = requestTag;
                    ajaxCallback.requestSource = requestSource;
                    RequestParams httpParams = new RequestParams(params);
                    // The page's url is resolved through UrlHelper.resolve before posting, and
                    // params is wrapped in RequestParams as one string.
                    HttpManager.postWithParams(UrlHelper.resolve(url), httpParams, ajaxCallback, key);
                } catch (Exception e) {
                    //发送请求,网络请求有异常
                    Logger.warn("MBSEngine", "ajax异常");
                    // If building or sending the request throws synchronously, the wait dialog is
                    // closed and the page gets the failure hint through requestSource.
                    dismissWaitDialog();
                    showMessage(requestSource, getStringRes(R.string.hint_network_problem_fail), 1);
                }
            }
        });
    }

    /**
     * 【接口】 持久化Session
     *
     * @param sessionData Session数据(密文)
     */
    public void saveSession(final String sessionData) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The session text is stored as given under WEB_SESSION, overwriting any previous
                // value; initSession reads the same key.
                PrefsUtils.putString("WEB_SESSION", sessionData);
            }
        });
    }

    /**
     * 【接口】 初始化Session
     */
    public void initSession() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The stored value is pushed to the fixed function Fw.initSession, not to a
                // callback named by the caller.
                String session = PrefsUtils.getString("WEB_SESSION");
                showMessage("Fw.initSession", session, 1);
            }
        });
    }

    /**
     * 【接口】 用外部应用打开链接
     */
    public void openUrl(final String url) {
        // An empty url is ignored; any other string is parsed and launched with ACTION_VIEW so
        // another app can handle it.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 【接口】 显示toast弹框
     */
    public void showToast(final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Queued on the main thread because MessageDialogs works with the activity's
                // views.
                MessageDialogs.show(activity, msg);
            }
        });
    }

    /**
     * 【接口】 联系人列表
     */
    public void callPhone(final String successFunc) {
        // 设置监听
        ContactNavigator.getInstance().setListener(new ContactNavigator.ContactSelectListener() {
            // The listener lives on the shared ContactNavigator, so a later callPhone replaces it.
            @Override
            public void onContactsSelected(String contactName, List<String> phoneNumbers) {
                // 清空监听
                ContactNavigator.getInstance().setListener(null);
                // The listener and picker state are cleared on the first result, so a later
                // selection does not reach this page.
                ContactNavigator.getInstance().clear();
                // 判断是否有联系人手机号
                if (contactName == null || phoneNumbers == null || phoneNumbers.size() == 0) {
                    // A null name, or a null or empty number list, gets the no-number dialog and
                    // the page receives nothing.
                    showNoPhoneDialog();
                } else {
                    // 判断是否是多个手机
                    if (phoneNumbers.size() == 1) {
                        // One number is sent straight back; two or more open the chooser so the
                        // user picks one.
                        sendContactResult(successFunc, contactName, phoneNumbers.get(0));
                    } else {
                        showPhoneChooser(successFunc, contactName, phoneNumbers);
                    }
                }
            }
        });
        // 打开通讯录界面
        ContactNavigator.getInstance().openContact(activity);
    }

    /**
     * 显示选择给手机号列表
     *
     * @param contactName 联系人姓名
     * @param phoneNumbers 联系人手机号码数组
     */
    private void showPhoneChooser(final String successFunc, final String contactName, final List<String> phoneNumbers) {
        // Copied into an ArrayList because Bundle.putStringArrayList needs that type.
        ArrayList<String> list = new ArrayList<>();
        list.addAll(phoneNumbers);

        Bundle extras = new Bundle();
        extras.putString("dialog_title", getStringRes(R.string.dialog_please_choose_phone_number));
        extras.putString("dialog_confirm", activity.getString(R.string.dialog_show_cancel));
        extras.putStringArrayList("dialog_list_data", list);

        ListDialog.ItemClickListener itemClickListener = new ListDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // position indexes the original list, which has the same order as the copy shown
                // in the dialog.
                sendContactResult(successFunc, contactName, phoneNumbers.get(position));
            }
        };
        ListDialog dialog = new ListDialog(activity, extras, itemClickListener);
        dialog.show();
    }

    /**
     * 显示联系人无手机号弹框
     */
    private void showNoPhoneDialog() {
        // Only a title, message and confirm button are set, and both listeners do nothing, so this
        // dialog only informs the user.
        Bundle extras = new Bundle();
        extras.putString("dialog_title", activity.getString(R.string.dialog_title));
        extras.putString("dialog_content", getStringRes(R.string.dialog_no_phone_number));
        extras.putString("dialog_confirm", getStringRes(R.string.dialog_show_ensure));
        showDialog(extras, new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
            }

            @Override
            public void onCancel2(BaseDialog dialog) {
            }
        });
    }

    /**
     * 发送联系人结果给Web
     *
     * @param name 联系人姓名
     * @param phone 手机号
     */
    private void sendContactResult(final String successFunc, final String name, final String phone) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                // Null values become empty strings so both keys are always present, for example a
                // name with no phone gives {"name":"A","phoneNumber":""}.
                map.put("name", name == null ? "" : name);
                map.put("phoneNumber", phone == null ? "" : phone);
                JSONObject object = new JSONObject(map);
                showMessage(successFunc, object.toString(), 1);
            }
        });
    }

    /**
     * 【接口】 关闭本页
     */
    public void goBack() {
        // Same effect as finish; both just call finishActivity.
        finishActivity();
    }

    /**
     * 【接口】 转到首页
     */
    public void goToMain() {
        // MainActivity is started before the current page finishes, from any host activity.
        startPage(MainActivity.class);
        finishActivity();
    }

    /**
     * 【接口】 关闭子页返回首页
     */
    public void goToMainFromWebView() {
        // From any other host activity this call does nothing.
        if (activity instanceof WebViewActivity) {
            startPage(MainActivity.class);
            finishActivity();
        }
    }

    /**
     * 【接口】 关闭子页
     */
    public void finish() {
        finishActivity();
    }

    /**
     * 【接口】 到激活页
     */
    public void goToActivation() {
        if (activity instanceof WebViewActivity) {
            // Only a WebViewActivity host opens activation, and it stays open underneath.
            startPage(ActivationActivity.class);
        }
    }

    /**
     * 【接口】 将数据余额传给Web
     */
    public void getBalanceData(String callback) {
        // Nothing is sent when the user is logged out or the profile is null, so the page's
        // callback is never called in those cases.
        try {
            if (UserManager.getInstance().isLoggedIn()) {
                if (UserManager.getInstance().getProfile() != null) {
                    HashMap<String, String> map = new HashMap<>();
                    // Each value is read from the cached profile and sent as a string under a
                    // fixed key.
                    map.put("total_balance", UserManager.getInstance().getProfile().getTotal_balance());
                    map.put("total_available_balance", UserManager.getInstance().getProfile().getTotal_available_balance());
                    map.put("sum_all_deposit_bal", UserManager.getInstance().getProfile().getSum_all_deposit_bal());
                    map.put("sum_smart_deposit_bal", UserManager.getInstance().getProfile().getSum_smart_deposit_bal());
                    map.put("sum_tap_bal", UserManager.getInstance().getProfile().getSum_tap_bal());
                    map.put("sumFuebaoDepositBal", UserManager.getInstance().getProfile().getSumFuebaoDepositBal());
                    showMessage(callback, toJsonString(map));
                }
            }
        } catch (Exception e) {
            // Any exception while building the map is only logged; the page is not told.
            Logger.error("MBSEngine", "getBalanceData: ", e);
        }
    }

    /**
     * 【接口】 从Web打开图片选择页面
     *
     * @param params 参数
     */
    public void openSelectPage(final String params){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // photoParams passes the page's params string unchanged to SelectActivity.
                Intent intent = createIntent(SelectActivity.class);
                // 设置传递参数
                intent.putExtra("photoParams", params);
                startActivity(intent);
                // The transition is set right after startActivity so it applies to this launch.
                activity.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_in_bottom);
            }
        });

    }

    /**
     * 【接口】 向Web传递Device UUID
     */
    public void getDeviceUid(String callback) {
        try {
            HashMap<String, String> map = new HashMap<>();
            // The result is a one-key JSON object holding the device UID.
            map.put("device_uid", DeviceIdManager.getInstance().getDeviceUid());
            showMessage(callback, toJsonString(map));
        } catch (Exception e) {
            Logger.error("MBSEngine", "getDeviceUid: ", e);
        }
    }

    /**
     * 【接口】 Native、Web的cookies同步
     *
     * 清空WebView的Cookies后，将网络请求的Cookies写入WebView
     *
     * @param callback 接口名称
     *
     */
    public void setCookies(final String callback) {
        // Clearing must come first; clearing after the copy would wipe the cookies just written.
        try {
            // 清空Cookies
            clearCookies();
            // 同步Cookies
            syncCookies(HttpManager.getCookies(), callback);
        } catch (Exception e) {
            Logger.error("MBSEngine", "setCookies: ", e);
        }
    }

    /**
     * 清空Cookies函数
     */
    private void clearCookies() {
        // CookieSyncManager.createInstance must be called before its getInstance, which otherwise
        // throws IllegalStateException.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 同步cookies函数
     *
     * @param cookies 所有cookies
     */
    private void syncCookies(List<Cookie> cookies, String callback) {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        // 同步Cookies
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                // Each HTTP-client cookie is converted with WebViewManager.toWebViewCookie and
                // stored under the base URL, whatever domain the cookie had.
                cookieManager.setCookie(UrlHelper.getBaseUrl(), WebViewManager.toWebViewCookie(cookies.get(i)));
            }
            CookieSyncManager.getInstance().sync();
        } else {
            // 清空Cookies
            cookieManager.removeAllCookie();
            // A null cookie list leaves the WebView with no cookies at all, session cookies
            // included.
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        // The callback gets an empty string in both branches, telling the page the copy is done.
        showMessage(callback, "");
    }

    /**
     * 【接口】 打开电话
     */
    public void callServicePhone() {
        // All four texts are fixed resource strings; the page supplies no content.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 显示客服电话弹框
                MessageDialogs.show(activity,
                        activity.getString(R.string.dialog_show_phone_num),
                        activity.getString(R.string.dialog_show_work_time),
                        activity.getString(R.string.dialog_show_cancel),
                        activity.getString(R.string.dialog_show_call_now));
            }
        });
    }

    /**
     * 【接口】 分享base64图片分享到微信
     *
     * @param base64Image base64编码图片
     * @param scene 分享场景，WXSceneTimeline 朋友圈，不填默认朋友圈
     */
    public void shareImageToWx(final String base64Image, final String scene) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without WeChat installed only a message is shown and the page is not told.
                if (OBApplication.wxApi.isWXAppInstalled()) {
                    Bitmap bitmap = BitmapCodec.base64ToBitmap(base64Image);
                    WXImageObject mImgObj = new WXImageObject(bitmap);
                    WXMediaMessage mMsg = new WXMediaMessage();
                    mMsg.mediaObject = mImgObj;
                    // 设置缩略图
                    Bitmap iconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_versions_show);
                    // The thumbnail is the app icon resource scaled to 64 by 64 pixels with
                    // filtering.
                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(iconBitmap, 64, 64, true);
                    iconBitmap.recycle();
                    // Both source bitmaps are recycled once the image object and thumbnail are
                    // built; the thumbnail itself is recycled inside bitmapToPngBytes.
                    bitmap.recycle();
                    // 转成png的格式
                    mMsg.thumbData = bitmapToPngBytes(thumbBitmap, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = mMsg;
                    // The transaction tag is "img" followed by the current time in milliseconds.
                    req.transaction = buildTransaction("img");
                    // An empty scene means the timeline; an unrecognized non-empty value leaves
                    // req.scene at the default of SendMessageToWX.Req.
                    if (StringUtils.isEmpty(scene)) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        if ("WXSceneTimeline".equals(scene)) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        } else if ("WXSceneSession".equals(scene)) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if ("WXSceneFavorite".equals(scene)) {
                            req.scene = SendMessageToWX.Req.WXSceneFavorite;
                        }
                    }
                    OBApplication.wxApi.sendReq(req);
                } else {
                    DialogUtil.showMessage(activity, getStringRes(R.string.share_noWx));
                }
            }
        });

    }

    /**
     * 【接口】 将指定字符串复制到剪切板中
     *
     * @param copyText 要复制到剪切板的文本
     *
     */
    public void copyToClipboard(final String copyText) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the android.content.ClipboardManager setText form, which stores plain text.
                cmb.setText(copyText);
            }
        });
    }

    /**
     * 【接口】 将指定图片分享到微信
     *
     * @param data 图片的base64编码
     *
     */
    public void sharePosterToWx(final String data, final String scene) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Null data or data shorter than 50 characters is ignored without any message to
                // the user or page.
                if (data == null || data.length() < 50) {
                    return;
                }
                if (OBApplication.wxApi.isWXAppInstalled()) {
                    // The PNG data-URI prefix is removed so only the base64 body is decoded; data
                    // without it passes through unchanged.
                    Bitmap bitmap = BitmapCodec.base64ToBitmap(data.replace("data:image/png;base64,", ""));
                    // The poster is drawn onto the share_background resource by
                    // DeviceInfoUtil.composeBitmap with the two float arguments given here.
                    WXImageObject mImgObj = new WXImageObject(DeviceInfoUtil.composeBitmap(activity, 70.0F, 125.0F,
                            BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_background),
                            bitmap));
                    WXMediaMessage mMsg = new WXMediaMessage();
                    mMsg.mediaObject = mImgObj;
                    // 释放
                    bitmap.recycle();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = mMsg;
                    req.transaction = buildTransaction("img");
                    // "two" selects the timeline and "one" a chat session; any other value keeps
                    // the SDK default scene.
                    if ("two".equals(scene)) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else if ("one".equals(scene)) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    OBApplication.wxApi.sendReq(req);
                } else {
                    DialogUtil.showMessage(activity, getStringRes(R.string.share_noWx));
                }
            }
        });

    }

    private String buildTransaction(final String type) {
        // A null type gives only the millisecond digits; otherwise the type comes first, as in
        // "img" followed by the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private byte[] bitmapToPngBytes(Bitmap bitmap,
                                    boolean needRecycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if (needRecycle) {
            // The bitmap is recycled only after compress has finished writing it into the stream.
            bitmap.recycle();
        }

        // The bytes are taken before closing, so a close failure is printed but the result is
        // still returned.
        byte[] result = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
