/*
 * Gives a WebView page one callable method, onPageFinish, which forwards to the NewCommonActivity
 * passed in at construction.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewCommonActivity;

public class NewCommonJS {
    private NewCommonActivity mContext;

    public NewCommonJS(NewCommonActivity activity) {
        mContext = activity;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }
}
