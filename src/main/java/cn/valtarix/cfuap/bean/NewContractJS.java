/*
 * Links a contacts WebView page to NewApplyContractActivity, which is also passed to
 * BaseProtocolJS. The family-contact, other-contact and page-finished calls forward with no
 * arguments. The submit hands the page's data string on.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewApplyContractActivity;

public class NewContractJS extends BaseProtocolJS {
    private NewApplyContractActivity mContext;

    public NewContractJS(NewApplyContractActivity activity) {
        super(activity);
        mContext = activity;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickContactsFamily() {
        mContext.clickContactsFamily();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickContactsOther() {
        mContext.clickContactsOther();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickContactsSubmit(String data) {
        // data is neither parsed nor checked here.
        mContext.clickContactsSubmit(data);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }
}
