/*
 * Configures a WebView for the app's pages and handles its events. Both constructors store the
 * context and view and call configureWebView. That method sets the WebSettings, focus and
 * scrolling, removes three named JavaScript interfaces and installs webViewClient. The client
 * shows and hides the wait panel around page loads, passes each resource request to the
 * UrlInterceptor when one is set, and on load errors shows a dialog and steps the view back.
 * syncCookies clears the shared CookieManager and then writes the given OkHttp cookies against the
 * base URL.
 */
package com.brinevik.mbank.app.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.valtarix.mbs.android.bridge.NativeBridge;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.dialog.BaseDialog.DialogListener;
import cn.com.valtarix.mbs.util.DialogHelper;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.web.NativeChartPlugin;
import com.brinevik.mbank.app.webcache.UrlInterceptor;
import com.brinevik.net.UrlHelper;

import java.util.List;

import okhttp3.Cookie;

/**
 * WebView封装管理
 */
public class WebViewManager {

    /**
     * Holds the most recent error dialog, so a new error can cancel it before showing another.
     */
    private BaseDialog errorDialog; // 错误提示框

    private WebView webView;
    private Context context;

    /**
     * When this is null, no request is intercepted.
     */
    private UrlInterceptor resourceHandler;

    /**
     * Holds the last list passed to syncCookies.
     */
    private List<Cookie> cookies = null;// 同步cookie
    /**
     * Set only by the first constructor or by setWaitPanel. While it is null, page loads show no
     * wait panel.
     */
    private NativeBridge waitPanel = null;
    private NativeChartPlugin helper = null;
    private ErrorConfirmListener errorConfirmListener = null;

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Leaves SSL errors to the default WebViewClient behaviour, which cancels the load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same view. Returning true marks the navigation as
            // handled here.
            view.requestFocus();
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("YTWebViewManage", "onPageStarted----");
            if (waitPanel != null) {
                // The panel stays up until onPageFinished hides it.
                waitPanel.showWaitPanel("");
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            Logger.debug("YTWebViewManage", "shouldInterceptRequest----[%s]",
                    url);
            // A null response lets the WebView fetch the resource itself. An exception from the
            // interceptor is logged, and the request falls back to that same normal load.
            WebResourceResponse response = null;
            try {
                if (resourceHandler != null) {
                    response = resourceHandler.intercept(url);
                }
            } catch (Exception ex) {
                Logger.error("YTWebViewManage", "error");
            }

            return response;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("YTWebViewManage", "onPageFinished----");
            if (waitPanel != null) {
                waitPanel.hideWaitPanel();
            }
        }

        @Override
        public void onReceivedError(WebView view, final int errorCode, final String description, String failingUrl) {
            String message = "未知错误";
            // Error codes not listed here keep the generic message.
            switch (errorCode) {
                case WebViewClient.ERROR_AUTHENTICATION: // 用户认证失败
                    message = "用户认证失败";
                    break;
                case WebViewClient.ERROR_BAD_URL: // 地址错误
                    message = "URL 格式错误";
                    break;
                case WebViewClient.ERROR_CONNECT: // 无法连接服务器
                    message = "连接服务器失败";
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP: // 找不到服务器
                    message = "服务器绑定或代理失败";
                    break;
                case WebViewClient.ERROR_PROXY_AUTHENTICATION: // 用户代理验证失败
                    message = "用户代理验证失败";
                    break;
                case WebViewClient.ERROR_TIMEOUT: // 连接超时
                    message = "网络连接超时";
                    break;
                default:
                    break;
            }

            // Cancels a dialog still open from an earlier error, so only the newest error is
            // shown.
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.cancel();
            }

            Bundle bundle = new Bundle();
            bundle.putString("dialog_title", "系统提示");
            bundle.putString("dialog_content", message);
            bundle.putString("dialog_confirm", context.getString(R.string.dialog_show_ensure));

            DialogListener dialogListener = new DialogListener() {

                @Override
                public void onConfirm(BaseDialog baseDialog) {
                    // errorCode and description are final parameters so this listener can pass
                    // them on when the user confirms.
                    if (errorConfirmListener != null) {
                        errorConfirmListener.onClickErrorConfirm(errorCode, description);
                    }
                    baseDialog.cancel();
                }

                @Override
                public void onCancel2(BaseDialog baseDialog) {
                }
            };
            errorDialog = DialogHelper.showDialogWithListener(context, false, false, bundle, dialogListener);

            // Goes back to leave the failed page when there is history. Otherwise the view stays
            // where it is.
            if (view.canGoBack()) {
                view.goBack();
            }
        }
    };

    /**
     * @param waitPanel 进度旋转框
     */
    public WebViewManager(Context context, WebView webview, NativeBridge waitPanel) {
        // This constructor sets the wait panel, so page starts and finishes show and hide it.
        this.context = context;
        this.webView = webview;
        this.waitPanel = waitPanel;
        configureWebView();
    }

    /**
     * This constructor leaves waitPanel null, so no wait panel is shown until setWaitPanel is
     * called.
     */
    public WebViewManager(Context context, WebView webview, NativeChartPlugin
            helper) {
        this.context = context;
        this.webView = webview;
        this.helper = helper;
        configureWebView();
    }

    /**
     * 更换waitpanel
     */
    public void setWaitPanel(NativeBridge waitPanel) {
        // Takes effect at the next page start or finish.
        this.waitPanel = waitPanel;
    }

    @SuppressLint("NewApi")
    private void configureWebView() {

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true); // 并且开启了dom storage
        // API机制，Web
        // Storage才可以起作用
        settings.setLoadWithOverviewMode(true); // 加载的页面是否处于概览模式
        settings.setJavaScriptEnabled(true);// 打开js
        settings.setNeedInitialFocus(false);// 屏蔽后焦点可以活动
        // Bypasses the WebView's HTTP cache, so resources come from the network or from the
        // interceptor.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);// 允许访问文件
        settings.setAllowContentAccess(true); // 允许访问内容
        if (Build.VERSION.SDK_INT >= 16) {
            // These setters exist from API 16 on. They stop pages loaded from file URLs from
            // reading other files or other origins.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets an HTTPS page load some HTTP content.
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置有密码字段的网页是否保存密码
        settings.setSavePassword(false);
        // 定义了硬件的加速用户可以选择哪种类型的硬件加速在他们应用程序的活动，或忽略硬件加速他们不想要的管道。
        // 硬件加速在早期版本的Android需要的View.setLayerType() ，类型的管道。
        if (Build.VERSION.SDK_INT >= 11)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Scroll bars overlay the content instead of taking space from it.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        webView.setFocusable(true);
        webView.setLongClickable(true); // 可长按选择
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        // Returning true consumes every long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // Drops interfaces with these names that some system WebView builds register on their own.
        // This is done before the client is set and before any page loads.
        removeUnsafeJsInterfaces();

        webView.setWebViewClient(webViewClient);
        // A fixed zoom of 100 keeps the system font-size setting from scaling page text.
        webView.getSettings().setTextZoom(100);
    }

    private void removeUnsafeJsInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }


    public void setResourceHandler(UrlInterceptor resourceHandler) {
        this.resourceHandler = resourceHandler;
    }

    public void setErrorConfirmListener(ErrorConfirmListener errorConfirmListener) {
        this.errorConfirmListener = errorConfirmListener;
    }

    /**
     * 注入bridge
     */
    @SuppressLint("JavascriptInterface")
    public void addJsBridge(Object bridge, String key) {
        // The object is exposed to page JavaScript under the name key, and it becomes visible on
        // the next page load.
        webView.addJavascriptInterface(bridge, key);
    }

    /**
     * 同步cookie
     */
    public void syncCookies(List<Cookie> cookies) {
        // Clears first so cookies from an earlier session don't remain. Passing null leaves the
        // store empty.
        clearCookies();
        this.cookies = cookies;
        writeCookies(this.cookies);
    }

    /**
     * 写入cookies
     */
    private void writeCookies(List<Cookie> cookies) {
        // CookieSyncManager.getInstance requires createInstance to have been called first.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                // Each cookie is set against the base URL, and its own domain attribute is
                // included in the string.
                cookieManager.setCookie(UrlHelper.getBaseUrl(), toWebViewCookie(cookies.get(i)));
                // 日志中不输出cookie的值
                Logger.debug("YTWebViewManage", "sessionstring----->" + cookies.get(i).name() + ";domain="
                        + cookies.get(i).domain());
            }
            CookieSyncManager.getInstance().sync();
        } else {
            // A null list removes all cookies, session cookies included.
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * The cookie as the web view takes it: name, value, domain and the HttpOnly/Secure flags; path
     * and expiry are dropped.
     */
    public static String toWebViewCookie(Cookie cookie) {
        // For example, a cookie named "sid" with value "x1", domain "h" and only the secure flag
        // gives "sid=x1;domain=h;Secure".
        return cookie.name() + "=" + cookie.value() + ";domain=" + cookie.domain()
                + (cookie.httpOnly() ? ";HttpOnly" : "")
                + (cookie.secure() ? ";Secure" : "");
    }

    /**
     * 清除cookies
     */
    private void clearCookies() {
        // Uses the same process-wide CookieManager that writeCookies writes to.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Called when the user confirms the error dialog, with the code and description of the failed
     * load.
     */
    public interface ErrorConfirmListener {
        void onClickErrorConfirm(int errorCode, String description);
    }
}
