/*
 * Gives a WebView page access to the anti-fraud token: initToken starts the AntiFraudEngine
 * singleton on the main thread, and sendTokenInfo returns its current token key as JSON through
 * showMessage.
 */
package cn.com.valtarix.mbs.android.bridge.token;

import android.app.Activity;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.bridge.BaseEngine;
import cn.com.valtarix.mbs.android.bridge.DialogCallback;
import cn.com.valtarix.mbs.util.AntiFraudEngine;
import cn.com.valtarix.mbs.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 反欺诈Token引擎
 */
public class TokenBridge extends BaseEngine {

    public TokenBridge(Activity activity, WebView webView, DialogCallback callback) {
        super(activity, webView, callback);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * 获取反欺诈Token信息
     *
     * @param parmString JS传入参数，可能包含回调函数名
     */
    public void sendTokenInfo(String parmString) {
        // Replies {"tokenKey": ...}, serialized with JsonUtil rather than the inherited
        // toJsonString.
        Map<String, String> data = new HashMap<>();
        data.put("tokenKey", AntiFraudEngine.getInstance().getTokenKey());
        showMessage(parmString, JsonUtil.toJsonString(data));
    }

    /**
     * 初始化反欺诈Token SDK
     */
    public void initToken() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Initialization receives the application context rather than the activity.
                AntiFraudEngine.getInstance().init(activity.getApplicationContext());
            }
        });
    }
}
