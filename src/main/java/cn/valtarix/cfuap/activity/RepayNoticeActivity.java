/*
 * Shows overdue loans in a web view and prepares their payment. The intent carries a JSON object
 * whose overList entries are turned into payLoanId and loanAmt pairs and posted to the overdue
 * trial endpoint. The raw response is kept and pushed to the page under overDueList once the page
 * has loaded and the response has arrived, in either order. loadOveDue opens the pay dialog with
 * the overdue amount from that response, and a successful payment broadcast returns to the home
 * screen.
 */
package cn.valtarix.cfuap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.RepayNoticeJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：逾期还款借据信息</p>
 */
public class RepayNoticeActivity extends BaseActivity {

    /**
     * Intent extra key for the overdue JSON object string.
     */
    public static String RepayNotice = "RepayNotice";

    //数据传递-->是否用于服务器的数据回来了呢
    private boolean isLoanNet;

    private BroadcastReceiver receiver;

    /**
     * Set once the page reports it has finished loading.
     */
    private boolean isLoanFinish;

    /**
     * Raw body of the last successful trial response, reused both for the page and for the pay
     * dialog.
     */
    private String mNetData;

    private String mOveData;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        registerReceiver();
        mOveData = getIntent().getStringExtra(RepayNotice);
    }

    @Override
    public void loadData() {
        loanRepay();
    }

    private void loanRepay(){
        try {
            // mOveData must be a JSON object with an overList array; otherwise JSONException is
            // caught and nothing is posted.
            JSONObject jobject = new JSONObject(mOveData);
            JSONArray jarray = jobject.getJSONArray("overList");
            JSONArray mParams = new JSONArray();
            if (jarray == null || jarray.length() == 0) {return;}
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jobjs = new JSONObject();
                // optString yields an empty string for a missing field. So
                // {"loanId":"L1","loanAmt":"500"} becomes {"payLoanId":"L1","loanAmt":"500"}, and
                // a loan without loanAmt is still sent with an empty amount.
                jobjs.put("payLoanId", jarray.getJSONObject(i).optString("loanId"));
                jobjs.put("loanAmt", jarray.getJSONObject(i).optString("loanAmt"));
                mParams.put(jobjs);
            }
            if (mParams == null || mParams.length() == 0) return;
            showLoadDialog();
            // Cleared before each post so parseData waits for this request's reply.
            isLoanNet = false;
            JSONObject jobj = JSONUtil.StringToJson(new String[]{"loanIdList"}, new Object[]{mParams});
            NetWorkHelper.post(mHandler, URL.getComMethod("repay/overduePaymentTrial"), jobj, new int[]{1});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadOveDue() {
        // Does nothing until a trial response has been stored; the full response then goes to the
        // dialog along with the overDueAmt read from it.
        if (!TextUtils.isEmpty(mNetData)) {
            try {
                JSONObject jobject = new JSONObject(mNetData);
                String overDueAmt = jobject.getString("overDueAmt");
                if (!TextUtils.isEmpty(overDueAmt)) {
                    showDialog_Pay("PayDialog_Type_OveDue", overDueAmt, mNetData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    if (msg.arg1 == 1) isLoanNet = false;
                    break;
                case 1:
                    isLoanNet = true;
                    // Stored before parseData is called, so onPageFinish can still pick it up if
                    // the page loads later.
                    mNetData = msg.obj.toString();
                    parseData();
                    break;
            }
        }
    };

    private void parseData(){
        if (isLoanFinish && isLoanNet && !StringUtil.isEmpty(mNetData)){
            androidSetDataToJS(mWebView, "overDueList", mNetData.toString());
        }
    }

    public void onPageFinish() {
        isLoanFinish = true;
        parseData();
    }

    @Override
    public Object getJsObject() {
        return new RepayNoticeJS(this);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("overDue.html"));
    }


    private void registerReceiver() {
        receiver = new PayStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PayStatusReceiver.BroadcastName);
        //注册广播接收者
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        //注销广播接收者
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    /**
     * 广播-->用于支付完成之后的跳转操作
     */
    class PayStatusReceiver extends BroadcastReceiver {

        public static final String BroadcastName = "Action_EBJ_Pay_Status";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastName.equals(intent.getAction())) {
                Log.e("----->", "---支付状态回调---");
                if(intent.getBooleanExtra("payStatus",false)){
                    goToHomeActivity(true);
                }
            }
        }
    }
}
