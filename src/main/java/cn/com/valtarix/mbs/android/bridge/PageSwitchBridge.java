/*
 * Exposes one JavaScript entry point, switchPage. It parses the page's JSON and forwards the
 * callback, page number and close flag to a NavigationBridge built from the same activity, WebView
 * and callback.
 */
package cn.com.valtarix.mbs.android.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.webbridge.NavigationBridge;
import cn.com.valtarix.mbs.util.JsonUtil;

import org.json.JSONObject;

/**
 * 页面切换的Js回调处理引擎
 */

public class PageSwitchBridge extends BaseBridge {

    private NavigationBridge pageSwitcher = null;


    public PageSwitchBridge(Activity activity, WebView webView, DialogCallback callback) {
        super(activity, webView, callback);
        pageSwitcher = new NavigationBridge(activity, webView, callback);
    }

    @Override
    public void release() {
        // Base references are cleared, then the navigator is released; the pageSwitcher field
        // itself keeps its reference.
        super.release();
        if (pageSwitcher != null) {
            pageSwitcher.release();
        }
    }

    @JavascriptInterface
    public void switchPage(String jsonData) {
        //解析JSON
        JSONObject jsonObject = parseJson(jsonData);
        if (JsonUtil.isNullJson(jsonObject)) {
            return;
        }
        String callback = jsonObject.optString("callback");
        // optInt gives 0 for a missing or non-numeric pageNo or closeFlag, so {"callback":"f"}
        // passes 0 for both.
        int position = jsonObject.optInt("pageNo");
        int closeFlag = jsonObject.optInt("closeFlag");
        pageSwitcher.handleNavigation(callback, position, closeFlag);
    }
}
