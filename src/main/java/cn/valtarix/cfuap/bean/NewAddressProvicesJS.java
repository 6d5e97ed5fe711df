/*
 * Exposes a province selection and a page-finished signal to JavaScript in a WebView. Both go to
 * the NewAddressProvincesActivity given at construction, with the province code passed through as
 * a string. Only the page-finished call is logged.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewAddressProvincesActivity;
import cn.valtarix.cfuap.util.Log;

public class NewAddressProvicesJS {
    private NewAddressProvincesActivity mContext;

    public NewAddressProvicesJS(NewAddressProvincesActivity context) {
        mContext = context;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickProvinceCode(String provinceCode) {
        mContext.clickProvinceCode(provinceCode);

    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        Log.i("JS", "onPageFinish");
        mContext.onPageFinish();
    }
}
