/*
 * Exposes two methods to JavaScript in a WebView and forwards each call, unchanged, to the
 * NewAddressAreaActivity given at construction. One passes on a clicked area code; the other
 * signals that the page has finished and is also logged.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewAddressAreaActivity;
import cn.valtarix.cfuap.util.Log;

public class NewAddressAreaJS {
    private NewAddressAreaActivity mContext;

    public NewAddressAreaJS(NewAddressAreaActivity context) {
        mContext = context;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickAreaCode(String code) {
        mContext.clickAreaCode(code);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        Log.i("JS", "onPageFinish");
        mContext.onPageFinish();
    }
}
