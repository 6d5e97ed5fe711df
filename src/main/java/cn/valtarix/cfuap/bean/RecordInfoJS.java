/*
 * Connects a record detail page to RecordInfoActivity: repayment plan and order detail strings
 * pass through unparsed, load completion is relayed, and a loan number opens the bill screen. It
 * also extends BaseProtocolJS with the same activity.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.RecordInfoActivity;
import cn.valtarix.cfuap.util.Log;

public class RecordInfoJS extends BaseProtocolJS{

    private RecordInfoActivity mContext;

    public RecordInfoJS(RecordInfoActivity context){
        super(context);
        this.mContext = context;

    }

    @JavascriptInterface
    public void rePayPlanList(String data){
        mContext.showPlan(data);
    }

    @JavascriptInterface
    public void debitDetailOrder(String data){
        mContext.showProtocol(data);
    }

    @JavascriptInterface
    public void onPageFinish(){
        Log.e("JS", "onPageFinish");
        mContext.onPageFinish();
    }
    
    @JavascriptInterface
	public void clicktoLoanNumber(String LoanNumber){
		mContext.goToPersionBillActivity(LoanNumber);
	}
}
