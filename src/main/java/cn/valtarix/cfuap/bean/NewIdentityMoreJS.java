/*
 * Connects a details WebView page to NewIdentityMoreActivity, which is also passed to
 * BaseProtocolJS. Seven field clicks share the activity's onClickListener and are told apart by a
 * fixed string key. The submit logs the raw string and hands it to sendData unparsed, and page
 * finished forwards directly.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewIdentityMoreActivity;
import cn.valtarix.cfuap.util.Log;

public class NewIdentityMoreJS extends BaseProtocolJS {
    private NewIdentityMoreActivity mContext;

    public NewIdentityMoreJS(NewIdentityMoreActivity base) {
        super(base);
        mContext = base;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityInfoEducation() {
        mContext.onClickListener("education");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityInfoDegree() {
        mContext.onClickListener("degree");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityInfoMarriage() {
        mContext.onClickListener("marriage");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityInfoHouse() {
        // The key is hourse as written; changing the spelling changes the value that
        // onClickListener receives.
        mContext.onClickListener("hourse");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityInfoAddress() {
        mContext.onClickListener("address");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityInfoTaggle() {
        // taggle is likewise sent exactly as written.
        mContext.onClickListener("taggle");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityInfoGraduate() {
        mContext.onClickListener("graduate");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickIdentityInfoSubmit(String str) {
        // The whole submitted string is logged before forwarding, with no parsing or checks.
        Log.i("--clickIdentityInfoSubmit--", str);
        mContext.sendData(str);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }


}
