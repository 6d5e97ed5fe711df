/*
 * Hosts a WebView page and connects it to native features through five JavaScript bridges, a
 * cookie sync and a URL interceptor, all set up in initData before the first URL loads. The page
 * drives native UI back through callback interfaces: two wait dialogs, one general dialog,
 * progress, and a top bar whose buttons run script callbacks. Launch extras give the URL plus
 * optional session and card data, and a page tagged LC_PAGE is loaded again on resume once a
 * required login has completed. onDestroy closes every dialog, unregisters the bridges and
 * destroys the WebView before the base class cleanup runs.
 */
package cn.com.valtarix.mbs.android.module.webview.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.bridge.DialogCallback;
import cn.com.valtarix.mbs.android.bridge.NativeBridge;
import cn.com.valtarix.mbs.android.bridge.PageSwitchBridge;
import cn.com.valtarix.mbs.android.bankbind.PasswordKeyboardPlugin;
import cn.com.valtarix.mbs.android.contract.EmptyContract;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.webview.presenter.WebViewPresenter;
import cn.com.valtarix.mbs.util.DialogHelper;
import cn.com.valtarix.mbs.util.LoginNavigator;
import cn.com.valtarix.mbs.util.WebViewUtil;

import com.valtarix.mbs.R;
import com.brinevik.http2.HttpManager;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.web.ExtendedTitleBar;
import com.brinevik.mbank.app.android.web.JsCalendarPlugin;
import com.brinevik.mbank.app.android.web.JsKeyboardPlugin;
import com.brinevik.mbank.app.android.widget.TopBarHelper;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.app.webcache.UrlInterceptor;
import com.brinevik.mbank.app.webview.WebViewManager;
import com.brinevik.utils.DialogFactory;
import com.brinevik.utils.StringUtils;
import cn.com.altenix.callback.ProgressCallback;

public class WebViewActivity extends BaseActivity<WebViewPresenter> implements EmptyContract.EmptyView, DialogCallback, ProgressCallback, ExtendedTitleBar, WebViewManager.ErrorConfirmListener {

    /**
     * Both views are filled from the layout by WebViewActivity_ViewBinding and set back to null by
     * its unbind.
     */
    @BindView(R.id.layout_top_bar)
    RelativeLayout topBar;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Holds the top bar and the script callbacks stored for its left and right buttons, which are
     * read again at click time.
     */
    private TopBarHelper topBarHelper;
    /**
     * WebViewManager that registers every bridge on webView, and reports load errors that the user
     * confirms to onClickErrorConfirm.
     */
    private WebViewManager jsBridge;

    /**
     * Shared by showWaitDialog, showProgress and both dismiss methods; created once in initViews,
     * unlike blankDialog, which is created on first use.
     */
    private ProgressDialog progressDialog2 = null;
    private ProgressDialog blankDialog = null;// 空对话框
    /**
     * The single general dialog from showDialog; a new request cancels any dialog still showing
     * before replacing it.
     */
    private BaseDialog dialog = null;

    /**
     * Bridge objects exposed to page script under the names given in initData; onDestroy releases
     * them and sets the fields to null.
     */
    private NativeBridge sysClientBridge;
    private JsKeyboardPlugin keyboardBridge;
    private JsCalendarPlugin calendarBridge;
    private PageSwitchBridge oneBankMbsBridge;
    private PasswordKeyboardPlugin oneBankPasBridge;

    /**
     * Set only for pages tagged LC_PAGE; onResume loads it once after login and then clears it.
     */
    private String pendingUrl = null;

    @Override
    protected int getLayoutId() {
        return R.layout.webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();

        topBarHelper = new TopBarHelper(this, topBar);

        // Created here so every show and dismiss method can rely on it being non-null until
        // onDestroy; touching outside it does not close it.
        progressDialog2 = DialogFactory.createDialog(this);
        progressDialog2.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListeners() {
        // Default left button; setLeftButton replaces it when the page asks for its own.
        topBarHelper.showLeftButton(getString(R.string.back), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回按钮直接finish
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new WebViewPresenter(this);

        // sysClientBridge is created first because WebViewManager takes it as a constructor
        // argument; handleResult(this) hands it this activity, which onDestroy undoes with null.
        this.sysClientBridge = new NativeBridge(this, webView, this);
        this.sysClientBridge.handleResult(this);
        this.keyboardBridge = new JsKeyboardPlugin(this, webView);
        this.calendarBridge = new JsCalendarPlugin(this, webView);
        this.oneBankPasBridge = new PasswordKeyboardPlugin(this, webView, this);
        this.oneBankMbsBridge = new PageSwitchBridge(this, webView, this);
        this.jsBridge = new WebViewManager(this, webView, sysClientBridge);
        // Interception, cookies and the error listener are set before the URL is loaded further
        // down, so they are in place for the first request.
        jsBridge.setResourceHandler(UrlInterceptor.getInstance());
        jsBridge.syncCookies(HttpManager.getCookies());
        jsBridge.setErrorConfirmListener(this);
        // These strings are the object names page script calls; onDestroy removes the same five
        // names.
        jsBridge.addJsBridge(sysClientBridge, "SysClientJs");
        jsBridge.addJsBridge(keyboardBridge, "KeyboardJs");
        jsBridge.addJsBridge(calendarBridge, "CalendarJs");
        jsBridge.addJsBridge(oneBankPasBridge, "OneBankPAS");
        jsBridge.addJsBridge(oneBankMbsBridge, "OneBankMBS");

        // Without extras no URL is loaded and the WebView stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("URL");
            String pageTag = bundle.getString("PAGE_TAG");
            String sessionId = bundle.getString("sessionId");
            String flag = bundle.getString("flag");
            String cardNumber = bundle.getString("cardNumber");
            String level = bundle.getString("level");
            // Only LC_PAGE URLs are kept for loading again after login; any other page loads once
            // below.
            if("LC_PAGE".equals(pageTag)){
                pendingUrl = url;
            }
            if(!TextUtils.isEmpty(sessionId)){
                sysClientBridge.queryCard(sessionId);
            }
            // All three values must be non-empty; if any one is missing, no card data is stored.
            if(!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(level)){
                //需要将绑卡相关信息存入Native
                sysClientBridge.setCardInfo(flag,cardNumber,level);
            }
            WebViewUtil.loadUrl(webView, url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with webView.onPause in onPause.
        if (webView != null) {
            webView.onResume();
        }

        // The login-required flag is cleared whenever the user is logged in, even with no pending
        // URL, so a later resume does not load the page a second time.
        if (UserManager.getInstance().isLoggedIn() && LoginNavigator.isLoginRequired()) {
            LoginNavigator.setLoginRequired(false);
            if(!TextUtils.isEmpty(pendingUrl)){
                WebViewUtil.loadUrl(webView,pendingUrl);
                pendingUrl = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // 关闭所有可能存在的对话框
        if(progressDialog2 != null){
            if(progressDialog2.isShowing()){
                progressDialog2.cancel();
            }
            progressDialog2 = null;
        }

        if(dialog != null){
            if(dialog.isShowing()){
                dialog.cancel();
            }
            dialog = null;
        }

        if(blankDialog != null){
            if(blankDialog.isShowing()){
                blankDialog.cancel();
            }
            blankDialog = null;
        }

        // Teardown order: stop loading and drop history and cache, unregister the script names,
        // detach and release the bridges, then destroy the WebView and take it out of its parent.
        // Any exception is only logged, so super.onDestroy still runs.
        try {
            if (webView != null) {
                Logger.info("WebViewActivity","WebViewActivity onDestroy");
                webView.stopLoading();
                // 清除当前webview访问的历史记录
                webView.clearHistory();
                // false clears the in-memory cache but keeps the cache files on disk.
                webView.clearCache(false);
                // 移除绑定的JS接口
                webView.removeJavascriptInterface("SysClientJs");
                webView.removeJavascriptInterface("KeyboardJs");
                webView.removeJavascriptInterface("CalendarJs");
                webView.removeJavascriptInterface("OneBankPAS");
                webView.removeJavascriptInterface("OneBankMBS");
                // Detaches the manager's wait panel before the bridge it points to is released
                // below.
                jsBridge.setWaitPanel((NativeBridge) null);
                this.oneBankPasBridge.release();
                this.oneBankPasBridge = null;
                this.oneBankMbsBridge.release();
                this.oneBankMbsBridge = null;
                this.sysClientBridge.handleResult(null);
                this.sysClientBridge.release();
                this.sysClientBridge = null;
                this.keyboardBridge = null;
                this.calendarBridge = null;

                webView.removeAllViews();
                // Destroyed after its child views are removed; if the WebView has no parent, the
                // removal that follows throws and the catch below absorbs it.
                webView.destroy();
                ((ViewGroup)webView.getParent()).removeView(webView);
            }
        } catch (Exception e) {
            Logger.error("WebViewActivity",e.getMessage());
        }

        // Runs last, after the dialogs and the WebView are gone.
        super.onDestroy();
    }

    /**
     * 显示等待对话框
     */
    @Override
    public void showWaitDialog() {
        // May be called from a bridge off the UI thread, so the dialog work is posted to the UI
        // thread; a dialog already showing is left as is.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog2 != null && !progressDialog2.isShowing()) {
                    progressDialog2.show();
                }
            }
        });
    }

    /**
     * 显示空白等待对话框
     */
    @Override
    public void showBlankWaitDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created on first use and reused after that; it shares no state with
                // progressDialog2.
                if (blankDialog == null) {
                    blankDialog = DialogFactory.createHiddenContentDialog(activity);
                    blankDialog.setCanceledOnTouchOutside(false);
                }
                if (!blankDialog.isShowing()) {
                    blankDialog.show();
                }
            }
        });
    }

    @Override
    public void dismissWaitDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes whichever of the two wait dialogs is showing, so either show method can
                // be paired with this one.
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
                if (blankDialog != null && blankDialog.isShowing()) {
                    blankDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showDialog(final Bundle arguments, final BaseDialog.DialogListener listener) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any showing dialog is cancelled before the field is replaced, so this path never
                // leaves two general dialogs open.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                dialog = DialogHelper.showDialogWithListener(WebViewActivity.this, false, false, arguments, listener);
            }
        });
    }

    @Override
    public void cancelDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    public void showProgress(String msg) {
        // msg is not displayed; this shows the same progressDialog2 as showWaitDialog.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog2 != null && !progressDialog2.isShowing()) {
                    progressDialog2.show();
                }
            }
        });
    }

    @Override
    public void dismissProgress() {
        // Unlike dismissWaitDialog, this runs on the calling thread and leaves blankDialog open.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    @Override
    public void setTopBarHide(boolean hide) {
        // Only hiding is handled: false leaves the bar as it is.
        if(hide){
            topBarHelper.hide();
        }
    }

    @Override
    public void setTopBarStyle(String styleNum, String bgColor, String fontColor) {
        topBarHelper.setStyle(styleNum, bgColor, fontColor);
    }

    @Override
    public void initPageTitle(final String title) {
        topBarHelper.setTitle(title);
    }

    @Override
    public void setLeftButton(final String label, final boolean show, final String callback) {
        // The callback is stored in topBarHelper and read at click time, so onKeyDown runs the
        // same script for the back key.
        topBarHelper.setLeftCallback(callback);
        topBarHelper.showLeftButton(label, show, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so the page script does not run twice.
                if (isFastDoubleClick()) {
                    return;
                }
                WebViewUtil.executeScript(webView, topBarHelper.getLeftCallback());
            }
        });
    }

    @Override
    public void setRightButton(final String label, final boolean show, final String callback) {
        topBarHelper.setRightCallback(callback);
        topBarHelper.showRightButton(label, show, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                WebViewUtil.executeScript(webView, topBarHelper.getRightCallback());
            }
        });
    }

    @Override
    public void onClickErrorConfirm(int webErrorCode, String url) {
        // Any confirmed load error closes the page, whatever the error code and URL.
        finish();
    }

    /**
     * Empty body, so a default back press does not close this page; onKeyDown routes back to the
     * page's left-button script when one is set.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a left callback set, back runs that script and is consumed, and fast repeats are
        // consumed without running it; without one the event goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String callBack = topBarHelper.getLeftCallback();
            if (!StringUtils.isEmpty(callBack)) {
                if (isFastDoubleClick()) {
                    return true;
                }

                WebViewUtil.executeScript(webView, callBack);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // FINISH_FLAG true finishes the page, but the URL_FLAG load below still runs in the same
        // call.
        if(intent != null){
            boolean finishFlag = intent.getBooleanExtra("FINISH_FLAG",false);
            if(finishFlag){
                finish();
            }
            String urlFlag = intent.getStringExtra("URL_FLAG");
            WebViewUtil.loadUrl(webView,urlFlag);
        }
    }
}
