/*
 * Provides the shared base for screens that pair a top toolbar with an optional WebView. onCreate
 * runs an authorization check (skipped when Log.isDebug() is true), binds and wires the toolbar
 * views, configures the WebView, tints the toolbar from stored preferences, and then calls the
 * subclass hooks initView, loadWebView and loadData in that order. The JavaScript bridge object
 * comes from the subclass through getJsObject and is registered as "nativeJS". The showDialog_ and
 * goTo methods give page code and JS callbacks one place to open dialog fragments on the UI thread
 * or to start other activities with the extras they expect. The isFinishPage flag, maintained by
 * the WebViewClient, gates androidSetDataToJS so data reaches the page only after it has loaded.
 */
package cn.valtarix.cfuap.activity.base;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.BindCardActivity;
import cn.valtarix.cfuap.activity.NewApplyActivity;
import cn.valtarix.cfuap.activity.NewFeedRecognitionActivity;
import cn.valtarix.cfuap.activity.NewHomeFeedRecognitionActivity;
import cn.valtarix.cfuap.activity.NewPersionBillActivity;
import cn.valtarix.cfuap.activity.NewPersionBillListActivity;
import cn.valtarix.cfuap.activity.NewPwdOperationActivity;
import cn.valtarix.cfuap.activity.PWDActivity;
import cn.valtarix.cfuap.activity.ProtocolActivity;
import cn.valtarix.cfuap.activity.RecordInfoActivity;
import cn.valtarix.cfuap.activity.RepayInfoActivity;
import cn.valtarix.cfuap.activity.SelectCardActivity;
import cn.valtarix.cfuap.activity.VerifyPhoneNumberActivity;
import cn.valtarix.cfuap.fragment.CardListDialogFragment;
import cn.valtarix.cfuap.fragment.CommonDialogFragment;
import cn.valtarix.cfuap.fragment.LendInfoDialogFragment;
import cn.valtarix.cfuap.fragment.PayDialogFragment;
import cn.valtarix.cfuap.fragment.PwdDialogFragment;
import cn.valtarix.cfuap.service.StaffsManagerImp;
import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.SharePerferenceUtil;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import com.bqs.risk.df.android.BqsDF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于 actionbar+webview 通用页面基类
 */
public abstract class BaseActivity extends RootActivity {

    private static final String AUTH_FAIL = "尚未鉴权或鉴权失败";
    private static final String CHECK_WHITE_FAIL = "尚未进行白名单校验";

    private RelativeLayout mToolBar;
    public TextView mTitle;
    public TextView mTvBack;
    public ImageView mMore;
    public ImageView mBack;
    public WebView mWebView;
    /**
     * Set false in onPageStarted and true in onPageFinished; androidSetDataToJS polls it. It is a
     * single field, so every WebView passed to setWebView shares it.
     */
    private boolean isFinishPage;
    /**
     * When true, onReceivedTitle copies the page title into the toolbar. onCreate sets it before
     * initView, so a subclass that wants a fixed title must clear it in initView or later.
     */
    protected boolean isShowWebTitle;

    /**
     * Passed to NetWorkHelper.post in setNewToken together with the code 1, which is the what
     * value it switches on.
     */
    private UIHandler mUIHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 开发过程中禁用安全校验
        if (!Log.isDebug()) {
            // 身份核验
            if (!StaffsManager.newInstance().getAuthorizeStatus()) {

                // The failure callback and closing of all pages only happen when a listener is
                // registered. With no listener, a failed check changes nothing and onCreate
                // carries on.
                if (StaffsManagerImp.newInstance().getListener()!=null){
                    StaffsManagerImp.newInstance().getListener().ResponseAuthorizeFail(1,"身份可疑，禁止使用。");
                    StaffsManagerImp.newInstance().closeAllPages();
                }
            }
        }

        // Reset on every creation before initView, so a call to setShowWebTitle(false) inside
        // initView is not overwritten.
        isShowWebTitle = true;
        // Must run first: initView and updateSystembarWithToolbar dereference the toolbar views
        // bound here, and mWebView must be configured before loadWebView loads content into it.
        initCommonView();
        initView();
        updateSystembarWithToolbar();
        loadWebView();
        loadData();
    }

    /** 是否显示网页动态标题 */
    public void setShowWebTitle(boolean isShowWebTitle) {
        this.isShowWebTitle = isShowWebTitle;
    }

    private void initCommonView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mMore = (ImageView) findViewById(R.id.iv_more);
        mToolBar = (RelativeLayout) findViewById(R.id.rl_tool);
        // Only the title, back icon and more icon are verified. The layout must also provide
        // tvback and rl_tool, because setOnBackClickListener and updateSystembarWithToolbar
        // dereference them.
        if (mTitle == null || mBack == null || mMore == null) {
            throw new RuntimeException("inclue top_bar.xml in root.xml first");
        }

        // 公共Webview
        mWebView = (WebView) findViewById(R.id.webview);
        // The WebView is optional. Layouts without R.id.webview skip all WebView setup, and
        // mWebView stays null, which onDestroy tolerates.
        if (null != mWebView) {
            setWebView(mWebView);
        }

        // The default back action just closes the activity. Subclasses replace it by calling
        // setOnBackClickListener again after this point.
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // The same listener goes on both the arrow icon and the text, so tapping either one
        // triggers it.
        mBack.setOnClickListener(listener);
        mTvBack.setOnClickListener(listener);
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        mMore.setOnClickListener(listener);
    }

    /**
     * 展示 卡片列表 弹窗
     *
     * @param applyNo
     *            申请单号
     * @param type
     *            类型，不能为空
     */
    public void showDialog_CardList(final String applyNo, final String type, final int flag) {
        if (TextUtils.isEmpty(type)) {
            Log.e("--->", "type为空");
            return;
        }

        // Posted to the UI thread so the method can be called from the JS bridge, whose methods
        // run off the main thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(CardListDialogFragment.newInstance(applyNo, type, flag), "CardListDialogFragment");
                // commitAllowingStateLoss avoids an IllegalStateException when this runs after
                // onSaveInstanceState; the dialog is then not restored with saved state.
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * 展示 还款支付 弹窗
     *
     * @param money
     *            表示待还款/借款金额
     */
    public void showDialog_Pay(final String flag, final String money, final String data) {
        // All three arguments are required; any empty one aborts with a log entry and no dialog.
        if (TextUtils.isEmpty(flag) || TextUtils.isEmpty(money) || TextUtils.isEmpty(data)) {
            Log.e("--->", "参数为空");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(PayDialogFragment.newInstance(flag, money, data), "PayDialogFragment");
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * 领款信息 弹窗
     *
     * @param data
     *            还款列表数据
     */
    public void showDialog_LendInfo(final String prot, final Parcelable data, final String loanNo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No argument checks here. DialogFragment.show commits normally, so calling it
                // after the state is saved throws instead of being tolerated as in
                // showDialog_CardList.
                LendInfoDialogFragment.newInstance(prot, data, loanNo)
                        .show(getFragmentManager(), "LendInfoDialogFragment");
            }
        });
    }

    /**
     * 公用弹窗
     *
     * @param type
     *            类型，不能为空
     * @param content
     *            内容
     */
    public void showDialog_Common(final String type, final String content) {
        if (TextUtils.isEmpty(type)) {
            Log.e("---->", "类型不能为空");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialogFragment.newInstance(type, content)
                        .show(getFragmentManager(), "CommonDialogFragment");
            }
        });
    }

    /**
     * 展示 密码输入 弹窗
     *
     * @param methodType
     *            支付方式
     * @param cardNo
     *            表示卡号
     * @param money
     *            表示待还款/借款金额
     * @param cardType
     *            卡类型
     */
    public void showDialog_Pwd(final String methodType, final String cardNo, final String money, final String keyId,
                               final String cardType) {
        // cardType is not checked and may be empty; the other four arguments are required.
        if (TextUtils.isEmpty(methodType) || TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(money)
                || TextUtils.isEmpty(keyId)) {
            Log.e("---->", "参数为空");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwdDialogFragment.newInstance(methodType, cardNo, money, keyId, cardType)
                        .show(getFragmentManager(), "PwdDialogFragment");
            }
        });
    }

    /**
     * 显示提示信息
     */
    public void showAlertMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMsg(msg);
            }
        });
    }

    /**
     * 从 msg 中获取 message
     */
    public void showResultMesg(Message msg, String key) {
        // Delegates with an empty key and no click listener. The key value is not read by either
        // overload.
        showResultMesg(msg, "", null);
    }

    /**
     * 从 msg 中获取 message
     */
    public void showResultMesg(Message msg, String key, View.OnClickListener listener) {
        // msg.obj must be a JSON string. A missing or empty resultMesg shows an empty message but
        // keeps the listener. Malformed JSON shows an empty message with no listener. A null
        // msg.obj throws before the try block can catch it.
        String result = "";
        try {
            result = new JSONObject(msg.obj.toString()).optString("resultMesg");
            if (StringUtil.isEmpty(result)) {
                showMsg("", listener);
            } else {
                showMsg(result, listener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMsg("");
        }
    }

    public void updateSystembarWithToolbar() {
        // 修改背景色
        String statusBarBgColor = SharePerferenceUtil.getToolbarBg(this);
        // Color.parseColor throws IllegalArgumentException if the stored value is not a valid
        // colour string such as "#RRGGBB".
        mToolBar.setBackgroundColor(Color.parseColor(statusBarBgColor));

        // 修改字体颜色
        String statusBarTextColor = SharePerferenceUtil.getToolbarTextColor(this);
        mTitle.setTextColor(Color.parseColor(statusBarTextColor));
        mTvBack.setTextColor(Color.parseColor(statusBarTextColor));

        // 修改箭头颜色
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.staff_back1);
        // The bundled arrow bitmap is tinted with the text colour through
        // AppUtil.porterDuffXfermode, so the icon matches the title text; the more icon is tinted
        // the same way below.
        mBack.setImageBitmap(AppUtil.porterDuffXfermode(bmp, Color.parseColor(statusBarTextColor)));

        // 修改更多图标颜色
        Bitmap bmpMore = BitmapFactory.decodeResource(getResources(), R.drawable.staff_bg);
        mMore.setImageBitmap(AppUtil.porterDuffXfermode(bmpMore, Color.parseColor(statusBarTextColor)));
    }

    /**
     * 跳转 借据详情进度查询
     *
     * @param id
     *            借据号
     * @param type
     *            类型
     */
    public void goToRecordInfoActivity(String id, String type) {
        // Both the record id and the type are required; otherwise it logs and does not navigate.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            Log.e("---->", "借据id或类型不能为空");
            return;
        }

        Intent intent = new Intent(this, RecordInfoActivity.class);
        intent.putExtra("RecordInfo_Id", id);
        intent.putExtra("RecordInfo_Type", type);
        startActivity(intent);
    }

    /**
     * 跳转交易密码操作
     */
    public void goToPwdOperationActivity() {
        Intent intent = new Intent(this, NewPwdOperationActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP alone clears any activities above an existing instance and
        // recreates it. goToNewPwdOperationActivity adds SINGLE_TOP so that instance is reused
        // instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 跳转我的账单
     */
    public void goToPersionBillActivity(String data) {
        try {
            // data must be a JSON object with a non-empty loanNumber. A missing field returns
            // silently, and a parse error is only logged.
            JSONObject json = new JSONObject(data);
            String loanNumber = json.optString("loanNumber");
            if (TextUtils.isEmpty(loanNumber)) {
                return;
            }

            Intent mIntent = new Intent(this, NewPersionBillActivity.class);
            mIntent.putExtra("loanNumber", loanNumber);
            startActivity(mIntent);

        } catch (JSONException e) {
            Log.e("--->", "出错了");
        }
    }

    /**
     * 跳转我的账单列表
     */
    public void goToPersionBillListActivity() {
        Intent mIntent = new Intent(this, NewPersionBillListActivity.class);
        startActivity(mIntent);
    }

    public void goToPwdActivity(int mModeFlag, String applyNo, String activityName) {
        // Only activityName is required; applyNo may be null and is passed through as is.
        if (TextUtils.isEmpty(activityName))
            return;

        // bContext is the context inherited from RootActivity, used here in place of this.
        Intent intent = new Intent(bContext, PWDActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("MODE_FLAG", mModeFlag);
        intent.putExtra("applyNo", applyNo);
        intent.putExtra("activityName", activityName);
        startActivity(intent);
    }

    /**
     * 人脸识别
     *
     * @param type
     *            类型
     * @param applyNo
     *            申请单号
     */
    public void goToNewFeedRecognitionActivity(String type, String applyNo) {
        Intent intent = new Intent(bContext, NewFeedRecognitionActivity.class);
        intent.putExtra("NewFeedRecognition_ApplyNo", applyNo);
        intent.putExtra("NewFeedRecognition_Type", type);
        startActivity(intent);
    }

    /**
     * 人脸识别，申请单号为空
     *
     * @param type
     *            类型
     */
    public void goToNewFeedRecognitionActivity(String type) {
        // The empty string stands for "no application number" when passed to the two-argument
        // version.
        goToNewFeedRecognitionActivity(type, "");
    }

    /**
     * 首页注册进 人脸识别
     */
    public void goToNewHomeFeedRecognitionActivity(String type, int openFlag, String pushMessageType) {
        Intent intent = new Intent(bContext, NewHomeFeedRecognitionActivity.class);
        intent.putExtra("openflag", openFlag);
        intent.putExtra("pushMessageType", pushMessageType);
        intent.putExtra("NewFeedRecognition_Type", type);
        startActivity(intent);
    }

    /**
     * 绑卡页面
     */
    public void goToBindCardActivity(String bindCardType, String bindCardFrom) {
        Intent intent = new Intent(bContext, BindCardActivity.class);
        intent.putExtra(BindCardActivity.BindCardType, bindCardType);
        intent.putExtra(BindCardActivity.BindCardForm, bindCardFrom);
        startActivity(intent);
    }

    /**
     * 跳转 还款详情
     *
     * @param id
     *            Id列表
     * @param flag
     *            类型
     */
    public void goToRepayInfoActivity(String[] id, String flag) {
        // Requires a non-empty id array and flag. The whole array travels as a String[] extra.
        if (null == id || id.length == 0 || StringUtil.isEmpty(flag)) {
            Log.e("---->", "还款详情id不能为空");
            return;
        }

        Intent intent = new Intent(this, RepayInfoActivity.class);
        intent.putExtra("RepayInfo_Id", id);
        intent.putExtra("RepayInfo_Type", flag);
        startActivity(intent);
    }

    /**
     * 跳转 协议详情
     *
     * @param protType
     *            协议类型
     */
    public void goToProtocolActivity(String protType) {

        if (TextUtils.isEmpty(protType)) {
            Log.e("---->", "protType");
            return;
        }

        Intent intent = new Intent(this, ProtocolActivity.class);
        intent.putExtra("data", protType);
        startActivity(intent);
    }

    /**
     * 跳转 选卡页面
     *
     * @param flag
     *            类型
     * @param applyNo
     *            申请单号，可为null
     */
    public void goToSelectCardActivity(String flag, String applyNo) {

        // flag is required; applyNo may be null, as the Javadoc allows.
        if (TextUtils.isEmpty(flag)) {
            Log.e("---->", "protType");
            return;
        }
        Intent intent = new Intent(this, SelectCardActivity.class);
        intent.putExtra("Card_Type", flag);
        intent.putExtra("Card_ApplyNo", applyNo);
        startActivity(intent);
    }

    /**
     * 跳转 手机验证页面
     *
     * @param phoneNo
     *            手机号码
     * @param applyNo
     *            申请单号
     * @param flag
     *            类型
     */
    public void goToSMSActivity(String phoneNo, String applyNo, String flag, int requestCode) {
        if (TextUtils.isEmpty(flag)) {
            Log.e("--->", "参数为空");
            return;
        }

        Intent intent = new Intent(this, VerifyPhoneNumberActivity.class);
        intent.putExtra("VerifyPhone_ApplyNo", applyNo);
        intent.putExtra("VerifyPhone_Value", phoneNo);
        intent.putExtra("VerifyPhone_Type", flag);
        // Started for a result, so the outcome arrives in onActivityResult under the caller's
        // requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转申请界面
     */
    public void goToNewApplyActivity(boolean isSleepMode) {
        goToNewApplyActivity(isSleepMode, false);
    }

    /**
     * @param isSetPwd
     *            是否设置交易密码
     */
    public void goToNewApplyActivity(boolean isSleepMode, boolean isSetPwd) {
        Intent intent = new Intent(this, NewApplyActivity.class);
        intent.putExtra("applyStatus", isSleepMode);
        intent.putExtra("pwdStatus", isSetPwd);
        // CLEAR_TOP with SINGLE_TOP brings an existing NewApplyActivity to the front and delivers
        // the intent through onNewIntent instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 跳转交易密码设置/修改页面
     */
    public void goToNewPwdOperationActivity() {
        Intent intent = new Intent(this, NewPwdOperationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 跳转网页界面
     *
     * @param url
     *            网址
     */
    public void goToWebView(String url) {
        // A null url throws here. If no installed app handles ACTION_VIEW for the uri,
        // startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * 显示更多操作
     */
    public void showMoreMenu() {
        if (mMore != null) {
            mMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更多操作事件
     */
    public void setMoreClickListener(View.OnClickListener listener) {
        // Same effect as setOnMoreClickListener, but guarded against a null mMore.
        if (mMore != null) {
            mMore.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题栏的显示内容
     */
    public void setTopTitle(String ptitle) {
        if (mTitle != null) {
            mTitle.setText(ptitle);
        }
    }

    /**
     * 初始化webview属性
     */
    @SuppressLint({"NewApi", "JavascriptInterface"})
    public void setWebView(final WebView webView) {
        // 调试模式下允许开启远程调试
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging follows the debug flag. The API is unavailable below level 19, so
            // the call is guarded.
            WebView.setWebContentsDebuggingEnabled(Log.isDebug());
        }

        webView.setHorizontalScrollBarEnabled(false);// 不显示水平滚动条
        webView.setVerticalScrollBarEnabled(false); // 不显示垂直滚动条
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);// 打开JavaScript
        // 仅在 Android 4.2 及以上注册 JS 接口
        if (Build.VERSION.SDK_INT >= 17) {
            // getJsObject is called here, inside initCommonView during onCreate and before
            // initView, so the bridge object must not depend on state set up in initView. On API
            // 17 and above only its @JavascriptInterface methods are exposed.
            webView.addJavascriptInterface(getJsObject(), "nativeJS");
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are blocked until onPageFinished clears the flag, so the page text
        // renders before images are fetched.
        webView.getSettings().setBlockNetworkImage(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(false);// 不保存表单数据
        webSettings.setSavePassword(false);// 设置是否保存密码

        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Caps the app cache at 1024 * 1024 * 8 = 8,388,608 bytes (8 MB), stored under the private
        // "cache" directory set above.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setDatabaseEnabled(true);
        String dbPath = getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);
        webSettings.setDomStorageEnabled(true);// localStorage

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("-----android 7.0以下-----");
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears the flag at the start of each navigation, so pending androidSetDataToJS
                // calls wait for the new page rather than the previous one.
                isFinishPage = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // 网页中的图片等待网页加载完成后再加载
                webView.getSettings().setBlockNetworkImage(false);

                isFinishPage = true;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载
                super.onReceivedSslError(view, handler, error);
            }

            // 在这回调中处理http认证
            @Override
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host,
                                                  String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Denies geolocation to every origin, and the false retain argument means the
                // decision is not remembered, so the page is asked again on the next request.
                callback.invoke(origin, false, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("", message);
                return super.onJsAlert(view, url, message, result);
            }

            // 扩充数据库的容量
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                                long estimatedSize, long totalUsedQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the estimated size. For example, an estimate of 1,048,576 bytes is
                // granted 2,097,152 bytes.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (isShowWebTitle) {
                    // Reads the title from the view, not from the title parameter, and shows it
                    // only while isShowWebTitle is true.
                    setTopTitle(view.getTitle());
                }
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back steps through the WebView history first. Only when there is no history
                    // does it return false, so the activity's own back handling runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // Applied last, after all settings and clients are in place.
        AppUtil.filte14(webView);
    }

    /**
     * 设置 JS 回调方法，页面加载完成后才调用
     */
    public void androidSetDataToJS(final WebView webView, final String jsCallback, final String... params) {
        // Posts a runnable that re-posts itself every 50 ms until isFinishPage is true, then
        // forwards all params. There is no retry limit, so a page that never finishes loading
        // keeps it polling.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishPage) {
                    NetWorkHelper.androidSetDataToJS(webView, jsCallback, params);
                } else {
                    webView.postDelayed(this, 50);
                }
            }
        });
    }

    /**
     * 设置 JS 回调方法，页面加载完成后才调用
     */
    public void androidSetDataToJS(final WebView webView, final String jsCallback, final String param) {
        // The single-parameter variant uses the same polling and passes one string instead of an
        // array.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishPage) {
                    NetWorkHelper.androidSetDataToJS(webView, jsCallback, param);
                } else {
                    webView.postDelayed(this, 50);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            Log.e("---WebView  onDestroy---");
            mWebView.freeMemory();

            // Detaches the WebView from its parent before destroy, then clears its children.
            // Nulling the field afterwards lets later null checks skip it.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // Called after the WebView teardown so the superclass's own cleanup runs last.
        super.onDestroy();
    }

    protected void setNewToken() {
        // Reads a JSON result from BqsDF.getDFResult() and copies nine fields into a new object.
        // optString turns missing fields into empty strings. Newline characters are stripped from
        // deviceInfo. The object is posted to system/facilityInfo, and the response goes to
        // mUIHandler with code 1.
        String s = BqsDF.getDFResult();
        Log.e("--二次鉴权上传-->" + s);
        try {
            JSONObject object = new JSONObject(s);
            String partnerId = object.optString("partnerId");
            String deviceInfo = object.optString("deviceInfo");
            String platform = object.optString("platform");
            String tokenKey = object.optString("tokenKey");
            String clientKey = object.optString("clientKey");
            String appName = object.optString("appName");
            String appVersion = object.optString("appVersion");
            String appPackageName = object.optString("appPackageName");
            String sdkVersion = object.optString("sdkVersion");

            JSONObject mm = JSONUtil.StringToJson(
                    new String[]{"partnerId", "deviceInfo", "platform", "tokenKey", "clientKey", "appName", "appVersion", "appPackageName", "sdkVersion"},
                    new String[]{partnerId, deviceInfo.replaceAll("\\n", ""), platform, tokenKey, clientKey, appName, appVersion, appPackageName, sdkVersion});
            NetWorkHelper.post(mUIHandler, URL.getComMethod("system/facilityInfo"), mm, new int[]{1});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate after the common views are bound and the WebView is configured, but
     * before the toolbar is tinted.
     */
    public abstract void initView();

    /**
     * Called after updateSystembarWithToolbar and before loadData. mWebView is already configured
     * here when the layout has one.
     */
    public abstract void loadWebView();

    /**
     * Returns the bridge object exposed to page scripts as "nativeJS". It is requested only when
     * the layout has a WebView and the API level is at least 17.
     */
    public abstract Object getJsObject();

    /**
     * The last step of onCreate, run after the WebView content has been started.
     */
    public abstract void loadData();

}
