/*
 * Passes a WebView page's page-finished and confirm-submit calls, with no arguments, to the
 * NewApplyCardPicActivity held in mCOntext.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewApplyCardPicActivity;

public class NewCardPicJS {
    private NewApplyCardPicActivity mCOntext;
    public NewCardPicJS(NewApplyCardPicActivity activity) {
        mCOntext = activity;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        mCOntext.onPageFinish();
    }
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickBindCardConfirmSubmit() {
        mCOntext.clickBindCardConfirmSubmit();
    }

}
