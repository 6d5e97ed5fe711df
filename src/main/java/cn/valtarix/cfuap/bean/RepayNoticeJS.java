/*
 * Forwards a repayment notice page's overdue submit, item selection and load completion to
 * RepayNoticeActivity.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.RepayNoticeActivity;
import cn.valtarix.cfuap.util.Log;

public class RepayNoticeJS {

	private RepayNoticeActivity mContext;

	public RepayNoticeJS(RepayNoticeActivity mContext) {
		this.mContext = mContext;
	}

	@JavascriptInterface
	public void overDueCommit() {
		Log.e("---RepayNoticeJS--->", "overDueCommit");
		mContext.loadOveDue();
	}

	@JavascriptInterface
	public void reviewRePayDetailItem(String data) {
		// The single item string is wrapped in a one-element array because goToRepayInfoActivity
		// takes a String array plus a type tag.
		mContext.goToRepayInfoActivity(new String[] { data }, "RepayInfo_Type_Other");
	}

	@JavascriptInterface
	public void onPageFinish() {
		Log.e("----JS---", "onPageFinish");
		mContext.onPageFinish();
	}

}
