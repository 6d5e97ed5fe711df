/*
 * Exposes two methods to JavaScript in a WebView and forwards them to the NewAddressCityActivity
 * given at construction. The city code string picked on the page is passed through unchecked, and
 * page finished is logged before it is forwarded.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewAddressCityActivity;
import cn.valtarix.cfuap.util.Log;

public class NewAddressCityJS {
    private NewAddressCityActivity mContext;
    public NewAddressCityJS(NewAddressCityActivity context) {
        mContext = context;
    }
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickCityCode(String cityCode) {
        mContext.clickCityCode(cityCode);

    }
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        Log.i("JS", "onPageFinish");
        mContext.onPageFinish();
    }
}
