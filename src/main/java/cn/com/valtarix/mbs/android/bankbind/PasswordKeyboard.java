/*
 * Bridges a web page's password-keyboard requests to a native keyboard screen. openKeyboard
 * registers a one-shot result receiver on the shared MessageRelay and then starts
 * CustomPWDActivity. closeKeyboard pushes a result code through the same relay.
 */
package cn.com.valtarix.mbs.android.bankbind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.valtarix.guarder.MessageRelay;
import cn.com.valtarix.guarder.ResultCallback;
import cn.com.valtarix.mbs.android.bridge.BaseEngine;
import cn.com.valtarix.mbs.android.bridge.DialogCallback;

import com.brinevik.mbank.app.android.activity.CustomPWDActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义密码键盘
 */
public class PasswordKeyboard extends BaseEngine {

    protected PasswordKeyboard(Activity activity, WebView webView, DialogCallback dialogCallback) {
        super(activity, webView, dialogCallback);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * 打开 密码键盘
     */
    public void openKeyboard(final String callback, String titleText, int keyType) {
        // The callback is registered before the activity starts, so a result sent through the
        // relay already has a receiver.
        MessageRelay.getInstance().setCallback(new ResultCallback() {
            @Override
            public void onResult(int resultCode, String result) {
                // Only code 0 with a non-empty string counts as success. For example,
                // closeKeyboard(0, ...) sends code 0 with "", which ends in onEmptyTask.
                if (resultCode == 0 && !TextUtils.isEmpty(result)) {
                    Map<String, Object> callbackMap = new HashMap<>();
                    // The page receives the entered text under the key "pwd", for example
                    // {"pwd":"..."}.
                    callbackMap.put("pwd", result);
                    String jsonString = toJsonString(callbackMap);
                    if (!TextUtils.isEmpty(jsonString)) {
                        showMessage(callback, jsonString);
                    } else {
                        onEmptyTask();
                    }
                } else {
                    onEmptyTask();
                }
            }
        });
        Intent intent = new Intent(activity, CustomPWDActivity.class);
        intent.putExtra("TYPE_SCENE", 0);
        // keyType 1 maps to ENV_TAG 4. Every other keyType, including the default 0, maps to 0.
        intent.putExtra("ENV_TAG", keyType == 1 ? 4 : 0);
        intent.putExtra("TITLE_TEXT", titleText);
        startActivity(intent);
    }

    /**
     * 关闭密码键盘
     */
    public void closeKeyboard(int flag, String data) {
        // Flags 1 and 2 relay code 1 with the caller's data. Flag 0 relays code 0 with an empty
        // result. Any other flag does nothing.
        switch (flag) {
            case 1:
            case 2:
                MessageRelay.getInstance().sendResult(1, data);
                break;
            case 0:
                MessageRelay.getInstance().sendResult(0, "");
                break;
            default:
                break;
        }
    }
}
