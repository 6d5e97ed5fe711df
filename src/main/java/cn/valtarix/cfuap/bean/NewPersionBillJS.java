/*
 * Forwards the page's load-finished signal from JavaScript to NewPersionBillActivity.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewPersionBillActivity;

public class NewPersionBillJS {
	
	public NewPersionBillActivity mContext;
	
	public NewPersionBillJS(NewPersionBillActivity mContext) {
		this.mContext =	mContext;
	}

    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }
}
