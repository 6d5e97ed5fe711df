/*
 * Relays the page's load-finished call from JavaScript to NewPersionBillTwoActivity; nothing else
 * is exposed.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewPersionBillTwoActivity;

public class NewPersionBillTwoJS {

    /**
     * Set once in the constructor; every bridge call goes to this activity.
     */
    private NewPersionBillTwoActivity mContext;

    public NewPersionBillTwoJS(NewPersionBillTwoActivity mContext) {
        this.mContext = mContext;
    }

    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }

}
