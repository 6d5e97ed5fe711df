/*
 * Bridges the loan-info page. A detail-item tap sends the page's data string to
 * MyLendInfoActivity.goToRecordInfoActivity with the fixed type "RecordInfo_Type_MyLend".
 * Page-finished is forwarded as is.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.MyLendInfoActivity;
import cn.valtarix.cfuap.util.Log;

public class LendInfoJS {

	private MyLendInfoActivity mContext;
	public LendInfoJS(MyLendInfoActivity Context){
		this.mContext = Context;
	}
	@JavascriptInterface
	public void reviewDebitDetailItem(String data){
		Log.e("---LendInfoJS--->", "reviewRePayDetailItem");
		mContext.goToRecordInfoActivity(data, "RecordInfo_Type_MyLend");
	}
	
	@JavascriptInterface
	public void onPageFinish(){
		mContext.onPageFinish();
	}
}
