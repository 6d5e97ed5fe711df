/*
 * Exposes the password keyboard to page JavaScript as a WebView bridge. Each call takes a JSON
 * string and forwards the parsed fields to its own PasswordKeyboard instance. Input that does not
 * parse to a usable JSON object reports onError instead. Releasing the plugin also releases the
 * keyboard it owns.
 */
package cn.com.valtarix.mbs.android.bankbind;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.bridge.BaseBridge;
import cn.com.valtarix.mbs.android.bridge.DialogCallback;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.util.JsonUtil;

import com.brinevik.log.Logger;

import org.json.JSONObject;

/**
 * 自定义密码键盘
 */
public class PasswordKeyboardPlugin extends BaseBridge {

    private PasswordKeyboard keyboard = null;

    public PasswordKeyboardPlugin(Activity activity, WebView webView, DialogCallback dialogCallback) {
        super(activity, webView, dialogCallback);
        this.keyboard = new PasswordKeyboard(activity, webView, dialogCallback);
    }

    @Override
    public void release() {
        super.release();
        if (keyboard != null) {
            keyboard.release();
        }
    }

    /**
     * 打开 密码键盘
     */
    @JavascriptInterface
    public void openPwdKeyboard(final String json) {
        // JavascriptInterface methods run off the UI thread, so UI work below is posted with
        // runOnUiThread.
        Logger.debug("PASPlugin", "openPwdKeyboard: ", json);
        JSONObject jsonObject = JsonUtil.toJsonObject(json);
        if (!JsonUtil.isNullJson(jsonObject)) {
            String callback = JsonUtil.optStringValue(jsonObject, "callback");
            String titleText = JsonUtil.optStringValue(jsonObject, "titleText");
            // A missing keyType defaults to 0, which selects the ordinary keyboard environment.
            int keyType = JsonUtil.optIntValue(jsonObject, "keyType", 0);
            keyboard.openKeyboard(callback, titleText, keyType);
        } else {
            Logger.debug("PASPlugin", "openPwdKeyboard: JSONObject is null");
            onError();
        }
        // The wait dialog is dismissed whether the request opened the keyboard or failed. This
        // requires the hosting activity to be a WebViewActivity, or the cast throws.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebViewActivity) activity).dismissWaitDialog();
            }
        });
    }

    /**
     * 关闭密码键盘
     */
    @JavascriptInterface
    public void closePwdKeyboard(String json) {
        Logger.debug("PASPlugin", "closePwdKeyboard: " + json);
        JSONObject jsonObject = JsonUtil.toJsonObject(json);
        if (!JsonUtil.isNullJson(jsonObject)) {
            // A missing flag defaults to 0, so a bare {} closes with an empty result.
            int flag = JsonUtil.optIntValue(jsonObject, "flag", 0);
            // The whole raw JSON string is passed as the data, not a single field. It is relayed
            // only for flags 1 and 2.
            keyboard.closeKeyboard(flag, json);
        } else {
            Logger.debug("PASPlugin", "closePwdKeyboard: JSONObject is null");
            onError();
        }
    }
}
