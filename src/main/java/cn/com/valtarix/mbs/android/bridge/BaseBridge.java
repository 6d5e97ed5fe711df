/*
 * Holds the activity, WebView and dialog callback shared by JavaScript-facing bridge objects, with
 * a JSON parsing helper and an empty error hook that subclasses may override.
 */
package cn.com.valtarix.mbs.android.bridge;

import android.app.Activity;
import android.webkit.WebView;

import cn.com.valtarix.mbs.util.JsonUtil;

import org.json.JSONObject;

/**
 * JS交互对象的基础类
 */
public class BaseBridge {
    protected WebView webView = null;
    protected Activity activity;
    protected DialogCallback callback;


    protected BaseBridge(Activity activity, WebView webView, DialogCallback callback) {
        this.webView = webView;
        this.activity = activity;
        this.callback = callback;
    }


    /**
     * 释放资源
     */
    protected void release() {
        // Drops all three references; subclasses call this first and then release their own
        // handlers.
        this.activity = null;
        this.webView = null;
        this.callback = null;
    }


    protected JSONObject parseJson(String data) {
        return JsonUtil.toJsonObject(data);
    }


    /**
     * 异常回调
     */
    protected void onError() {

    }

}
