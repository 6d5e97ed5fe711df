/*
 * Forwards three WebView calls to NewCardManagerActivity with no arguments or checks: page
 * finished, add a new bank card and add a bank card account.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewCardManagerActivity;

public class NewCardManagerJS {
    private NewCardManagerActivity mContext;

    /**
     * Keeps the activity for the bridge's lifetime; every method here calls into it.
     */
    public NewCardManagerJS(NewCardManagerActivity activity) {
        mContext = activity;
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void addNewBankCard() {
        mContext.addNewBankCard();
    }
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void addOneBankCardAccount() {
        mContext.addOneBankCardAccount();
    }

}
