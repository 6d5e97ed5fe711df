/*
 * Forwards a WebView page's two button calls, clickFaceErrorAgain and clickFaceErrorExit, to the
 * same-named methods on NewFeedRecognitionErrorActivity. Neither takes an argument.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewFeedRecognitionErrorActivity;

public class NewFeedErrorJS {
    private NewFeedRecognitionErrorActivity mContext;

    public NewFeedErrorJS(NewFeedRecognitionErrorActivity base) {
        mContext = base;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickFaceErrorAgain() {
        mContext.clickFaceErrorAgain();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickFaceErrorExit() {
        mContext.clickFaceErrorExit();
    }
}
