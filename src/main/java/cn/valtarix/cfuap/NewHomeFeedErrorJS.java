/*
 * Exposes two methods to a WebView page through @JavascriptInterface, each forwarding one page
 * call (retry or exit) straight to the activity this object was built with.
 */
package cn.valtarix.cfuap;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewHomeFeedRecognitionErrorActivity;

public class NewHomeFeedErrorJS {

    private NewHomeFeedRecognitionErrorActivity mContext;

    public NewHomeFeedErrorJS(NewHomeFeedRecognitionErrorActivity context) {
        mContext = context;
    }

    /**
     * WebView runs JavaScript interface methods on a background thread, not the UI thread, so the
     * activity method is entered off the main thread.
     */
    @JavascriptInterface
    public void clickFaceErrorAgain() {
        mContext.clickFaceErrorAgain();
    }

    @JavascriptInterface
    public void clickFaceErrorExit() {
        mContext.clickFaceErrorExit();
    }

}
