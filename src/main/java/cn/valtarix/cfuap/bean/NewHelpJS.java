/*
 * Forwards three calls from a WebView page, commonQuestion, loanQuestion and contactQuestion, to
 * the same-named methods on NewHelpActivity. None of them takes an argument, and this bridge has
 * no page-finished method.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewHelpActivity;

public class NewHelpJS {
    private NewHelpActivity mActivity;

    public NewHelpJS(NewHelpActivity mActivity) {
        this.mActivity = mActivity;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void commonQuestion(){
        this.mActivity.commonQuestion();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void loanQuestion(){
        this.mActivity.loanQuestion();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void contactQuestion(){
        this.mActivity.contactQuestion();
    }
}
