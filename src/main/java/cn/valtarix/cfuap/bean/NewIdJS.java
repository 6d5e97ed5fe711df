/*
 * Connects an identity WebView page to NewIdHomeActivity, which is also passed to BaseProtocolJS.
 * The card and protocol clicks forward directly. The submit parses a JSON string into four fields
 * and calls the activity with them.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewIdHomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewIdJS extends BaseProtocolJS {
    private NewIdHomeActivity mContext;

    public NewIdJS(NewIdHomeActivity base) {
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
        // Missing keys become empty strings through optString. Invalid JSON prints a stack trace
        // and skips the activity call.
        try {
            JSONObject object = new JSONObject(str);
            String name = object.optString("name");
            String number = object.optString("idNo");
            String date = object.optString("expirationDate");
            String company = object.optString("issuingAuthority");
            // The argument order differs from the read order: issuingAuthority goes third and
            // expirationDate fourth.
            mContext.clickIdentitySubmit(name, number, company, date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
