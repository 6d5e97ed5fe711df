/*
 * Routes a record list page's actions to RecordListActivity: switching between the repay and debit
 * lists, opening a debit or repay item, and load completion. Each call is logged before it is
 * forwarded.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.RecordListActivity;
import cn.valtarix.cfuap.util.Log;

public class RecordListJS {

    RecordListActivity mContext;

    public RecordListJS(RecordListActivity context){
        this.mContext = context;
    }

    @JavascriptInterface
    public void reviewDebitDetailItem(String data){
        Log.e("---RecordListJS--->", "reviewDebitDetailItem");
        // The fixed type string marks this list as the origin for goToRecordInfoActivity; the data
        // string goes through unchanged.
        mContext.goToRecordInfoActivity(data, "RecordInfo_Type_RecordList");
    }

    @JavascriptInterface
    public void reviewRePayDetailItem(String data){
        Log.e("---RecordListJS--->", "reviewRePayDetailItem：" + data);
        mContext.onRePayItemClick(data);
    }

    @JavascriptInterface
    public void repayList(){
        Log.e("---RecordListJS--->", "repayList");
        mContext.loadRepay();
    }

    @JavascriptInterface
    public void debitList(){
        Log.e("---RecordListJS--->", "debitList");
        mContext.loadDebit();
    }



    @JavascriptInterface
    public void onPageFinish(){
        Log.e("----JS---", "onPageFinish");
        mContext.onPageFinish();
    }
}
