/*
 * Connects an identity WebView page to NewIdentityActivity, which is also passed to
 * BaseProtocolJS. The card and protocol clicks forward directly. The submit reads name and idNo
 * from a JSON string and passes both on.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewIdentityActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewIdentityJS extends BaseProtocolJS {
    private NewIdentityActivity mContext;

    public NewIdentityJS(NewIdentityActivity base) {
        super(base);
        mContext = base;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityCard() {
        mContext.clickIdentityCard();
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityProtocol() {
        mContext.clickIdentityProtocol();
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentitySubmit(String str) {
        // A missing key gives an empty string through optString. Text that isn't valid JSON prints
        // a stack trace, and the activity isn't called.
        try {
            JSONObject object = new JSONObject(str);
            String name = object.optString("name");
            String number = object.optString("idNo");
            mContext.clickIdentitySubmit(name, number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
