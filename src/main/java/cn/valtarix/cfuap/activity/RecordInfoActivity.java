/*
 * Shows the detail of one loan record. loadData posts the loanId to borrow/queryLoanHistoryDetail.
 * The reply and the page load can finish in either order. Each one sets its own flag and calls
 * parseData, which pushes the data to the page's "debitDetailOrder" function only when both are
 * done. parseData also tags the data with the entry type and keeps loanId and repayPeriod for
 * showPlan.
 */
package cn.valtarix.cfuap.activity;

import android.os.Message;
import android.text.TextUtils;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.RecordInfoJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordInfoActivity extends BaseActivity {
    /**
     * Intent extra key whose value is one of the two type constants below; the type decides the
     * "flag" added in parseData.
     */
    public static final String RecordInfo_Type = "RecordInfo_Type";
    public static final String RecordInfo_Type_MyLend = "RecordInfo_Type_MyLend";// 我要借款(放款记录)
    /**
     * The value parseData turns into flag "1".
     */
    public static final String RecordInfo_Type_RecordList = "RecordInfo_Type_RecordList";
    public static final String RecordInfo_Id = "RecordInfo_Id";
    private String mRecordType;
    private String mRecordId;
    /**
     * Becomes true once the request has settled. It gates both closing the dialog and parseData.
     */
    boolean isLoadNet;
    /**
     * Set by onPageFinish once the page can take data.
     */
    boolean isLoadFinish;
    private JSONObject mObject;
    private String mLoanId;
    private String mMonth;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        mRecordType = getIntent().getStringExtra(RecordInfo_Type);
        mRecordId = getIntent().getStringExtra(RecordInfo_Id);
    }

    @Override
    public void loadData() {
        // Without an id no request is made, so the page never receives data.
        if (!TextUtils.isEmpty(mRecordId)) {
            showLoadDialog();
            // Reset before posting so parseData waits for this reply.
            isLoadNet = false;
            JSONObject jsonObject = JSONUtil.StringToJson(new String[]{
                    "loanId"
            }, new Object[]{
                    mRecordId
            });
            NetWorkHelper.post(mHandler, URL.getComMethod("borrow/queryLoanHistoryDetail"), jsonObject,
                    new int[]{
                        1
                    });
        } else {
            Log.e("---->","查看账单id为空");
        }
    }

    /**
     * The params are only logged. It needs mLoanId, which is empty until parseData has run; mMonth
     * may still be null.
     */
    public void showPlan(String params){
        Log.e("---->","---查看参数："+params);
        if(!StringUtil.isEmpty(mLoanId)){
            showDialog_LendInfo(mLoanId,null,mMonth);
        }else{
            Log.e("---->","参数错误");
        }
    }

    /**
     * Only logs the requested page.
     */
    public void showProtocol(String page) {
        Log.e("---->","---网页："+page);
    }

    UIHandler mHandler = new UIHandler() {
        protected void handleUIMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    // Only a failure with arg1 of 1 counts as settled. For any other failure
                    // isLoadNet stays false, so the check below does not close the dialog.
                    if (msg.arg1 == 1) {
                        isLoadNet = true;
                    }
                    break;
                case 1:
                    isLoadNet = true;
                    try {
                        // Stored so that parseData can still use it if the page finishes later.
                        mObject = new JSONObject(msg.obj.toString());
                        parseData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
            if (isLoadNet) {
                closeLoadDialog();
            }
        };
    };

    private void parseData() {
        try {
            // Example: if the reply arrives first, this fails on isLoadFinish, and the later
            // onPageFinish call succeeds and pushes the data.
            if (isLoadNet && isLoadFinish && mObject != null) {
                // MyLend entries get flag "0" and RecordList entries get "1"; any other type adds
                // no flag.
                if (mRecordType.equals(RecordInfo_Type_MyLend)) {
                    mObject.put("flag", "0");// 我要借款进入
                } else if (mRecordType.equals(RecordInfo_Type_RecordList)) {
                    mObject.put("flag", "1");
                }
                mLoanId = mObject.optString("loanId");
                // When repayPeriod is absent, mMonth keeps its earlier value.
                if(mObject.has("repayPeriod")){
                    mMonth = mObject.getString("repayPeriod");
                }
                androidSetDataToJS(mWebView, "debitDetailOrder", mObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    /**
     * Whichever finishes second, the page or the reply, makes parseData push the data.
     */
    public void onPageFinish() {
        isLoadFinish = true;
        parseData();
    }

    @Override
    public Object getJsObject() {
        return new RecordInfoJS(this);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("debitDetailOrder_two.html"));
    }

}
