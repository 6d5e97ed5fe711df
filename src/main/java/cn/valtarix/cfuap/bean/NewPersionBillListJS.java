/*
 * Exposes two page callbacks to NewPersionBillListActivity: load finished, and a chosen loan
 * number that opens the bill screen.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewPersionBillListActivity;

public class NewPersionBillListJS {

	public NewPersionBillListActivity mContext;
	
	public NewPersionBillListJS(NewPersionBillListActivity mContext) {
		this.mContext = mContext;
	}

	
	@JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }
	
	@JavascriptInterface
	public void clickGetLoanNumber(String LoanNumber){
		mContext.goToPersionBillActivity(LoanNumber);
	}
	
	
	
	
}
