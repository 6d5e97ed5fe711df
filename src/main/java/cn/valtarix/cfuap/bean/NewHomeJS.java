/*
 * Bridges the home WebView page to a HomeCallBack rather than to a concrete activity, so any
 * implementer of that interface can receive its calls. Each of the twelve JavaScript methods
 * forwards to the callback method of the same name, with two differences: debit goes to dibit, and
 * alert passes its message on without logging. All the others first log their name under the JS
 * tag.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.valtarix.cfuap.inter.HomeCallBack;
import cn.valtarix.cfuap.util.Log;

public class NewHomeJS {
    private HomeCallBack mCallBack;
    private WebView webView;

    public NewHomeJS(HomeCallBack callBack, WebView webView) {
        mCallBack = callBack;
        this.webView = webView;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void applysubmit() {
        Log.i("JS", "apply");
        mCallBack.applysubmit();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void proCredit() {
        Log.i("JS", "proCredit");
        mCallBack.proCredit();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void debit() {
        Log.i("JS", "dibit");
        mCallBack.dibit();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void overDue() {
        Log.i("JS", "overDue");
        mCallBack.overDue();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void payFail() {
        Log.i("JS", "payFail");
        mCallBack.payFail();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void myDebt() {
        Log.i("JS", "myDebt");
        mCallBack.myDebt();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void nowShouldPay() {
        Log.i("JS", "nowShouldPay");
        mCallBack.nowShouldPay();
    }
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void prePay() {
        Log.i("JS", "prePay");
        mCallBack.prePay();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void debitInstruction(){
        Log.i("JS", "debitInstruction");
        mCallBack.debitInstruction();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void commonQuestion(){
        Log.i("JS", "commonQuestion");
        mCallBack.commonQuestion();
    }

	@SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        Log.i("JS", "onPageFinish");
        mCallBack.onPageFinish();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void alert(String msg) {
        mCallBack.alert(msg);
    }

}
