/*
 * Gives a WebView page a single onPageFinish call, which forwards without logging to the
 * NewFeedRecognitionActivity passed in at construction.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewFeedRecognitionActivity;

public class NewFeedJS {
    private NewFeedRecognitionActivity mContext;

    public NewFeedJS(NewFeedRecognitionActivity base) {
        mContext = base;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }
}
