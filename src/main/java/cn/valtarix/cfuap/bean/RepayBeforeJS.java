/*
 * Hands an early-repayment page's submit data and load-finished signal to RepayBeforeActivity.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.RepayBeforeActivity;
import cn.valtarix.cfuap.util.Log;

public class RepayBeforeJS {

	private RepayBeforeActivity mContext;

	public RepayBeforeJS(RepayBeforeActivity mContext) {
		this.mContext = mContext;
	}

	@JavascriptInterface
	public void preRepayCommit(String data) {
		 Log.e("---提前还款js---", "preRepayCommit");
		 // The submitted string reaches btn_click as is, with no parsing here.
		 mContext.btn_click(data);
	}

	@JavascriptInterface
	public void onPageFinish() {
		Log.e("----JS---", "onPageFinish");
		mContext.onPageFinish();
	}
}
