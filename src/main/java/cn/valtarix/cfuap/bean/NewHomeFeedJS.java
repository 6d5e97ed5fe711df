/*
 * Exposes onPageFinish to a WebView page and forwards it, with no logging or arguments, to the
 * NewHomeFeedRecognitionActivity given at construction.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewHomeFeedRecognitionActivity;

public class NewHomeFeedJS {
    private NewHomeFeedRecognitionActivity mContext;

    public NewHomeFeedJS(NewHomeFeedRecognitionActivity base) {
        mContext = base;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }
}
