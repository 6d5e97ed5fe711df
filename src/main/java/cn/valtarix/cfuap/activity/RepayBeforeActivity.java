/*
 * Shows the early-repayment page in a web view and fills it with a trial calculation. The loan
 * list from the intent is filtered to entries whose repayStatus is "1" and posted to the
 * prepayment trial endpoint. The returned loanList reaches the page only once two things have
 * happened: the page has finished loading and the response has arrived, in either order. A
 * selection sent from the page opens the pay dialog, and a broadcast reporting a successful
 * payment returns to the home screen.
 */
package cn.valtarix.cfuap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.RepayBeforeJS;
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
 * <p>描述：提前还款的初始化</p>
 */
public class RepayBeforeActivity extends BaseActivity {

    //接收的参数   保存 "repayStatus"为可提前还款的状态的借据数据：json数据
    private String mRepayData;
    //需要跳转支付的金额
    String mMoneyValue;

    //支付时传的参数loanIdList
    private JSONArray mSelectItemList;
    //试算接口返回的借据列表
    private JSONArray mList;

    /**
     * Intent extra key under which the caller passes the loan list as a JSON array string.
     */
    public static String RepayBefore_Data = "RepayBefore_Data";

    /**
     * Raw JSON of the latest selection handed to btn_click.
     */
    String mData;

    //是否访问回来的网络状态标志
    boolean isNetSuccess;
    //是否网页加载完成标志
    boolean isLoadSuccess;


    // 广播 -->BroadcastReceiver子类
    private BroadcastReceiver receiver;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the activity's lifetime.
        registerReceiver();
        if (getIntent() != null) {
            mRepayData = getIntent().getStringExtra(RepayBefore_Data);
        }
    }

    @Override
    public void loadData() {
        // With no loan data nothing is posted, so neither the loading dialog nor a trial list ever
        // appears.
        if (!StringUtil.isEmpty(mRepayData)) {
            loadTrial();
        }
    }


    /**
     * Builds the trial request from mRepayData. For
     * [{"loanId":"A","repayStatus":"1"},{"loanId":"B","repayStatus":"2"}] only
     * {"loanId":"A","repayStatus":"1"} is kept, and the body becomes {"loanIdList":[that entry]}.
     * A malformed mRepayData throws JSONException, which is caught and printed.
     */
    public void loadTrial() {
        try {
            JSONArray toLoad = new JSONArray();
            JSONArray mArray = new JSONArray(mRepayData);
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject job = new JSONObject();
                JSONObject jobs = mArray.getJSONObject(i);
                String mStatus = jobs.optString("repayStatus");
                if (!StringUtil.isEmpty(mStatus) && mStatus.equals("1")){
                    job.put("loanId", jobs.optString("loanId"));
                    job.put("repayStatus", mStatus);
                    toLoad.put(job);
                }
            }
            // If no loan qualifies, the method returns before the dialog is shown, so no request
            // is made.
            if (toLoad == null || toLoad.length() == 0) {
                Log.e("----->","借据不可用");
                return;
            }
            showLoadDialog();
            JSONObject sparams = JSONUtil.StringToJson(
                new String[]{"loanIdList"},
                new Object[]{toLoad});
            NetWorkHelper.post(mHandler, URL.getComMethod("repay/prePaymentTrial"), sparams, new int[]{1});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the page's selection JSON, which must carry totalNeedpayAmt and a non-empty
     * loanIdList. getString and getJSONArray throw on a missing key, so such input ends in the
     * catch block with no dialog. On success, the amount and the id list as a string go to the pay
     * dialog.
     */
    public void btn_click(String data) {
        try {
            if (TextUtils.isEmpty(data)) return;
            mData = data;
            JSONObject jobject = new JSONObject(mData);
            mMoneyValue = jobject.getString("totalNeedpayAmt");
            mSelectItemList = jobject.getJSONArray("loanIdList");
            if (TextUtils.isEmpty(mMoneyValue) || mSelectItemList == null
                || mSelectItemList.length() == 0) {
                Log.e("---->","参数为空");
                return;
            }
            showDialog_Pay("PayDialog_Type_preRepay", mMoneyValue, mSelectItemList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void parseData() {
        // Both flags must be set before the list goes to the page. The else branch logs whenever
        // either flag is still false, including when the page simply finishes before the response.
        // The later of onPageFinish and the response handler then sends the list.
        if (isLoadSuccess && isNetSuccess){
            if (mList == null || mList.length() == 0) {
                Log.e("---","----提前还款列表为空");
                return;
            }
            // The page receives the list wrapped as {"loanList":[...]} under the receiptList call.
            JSONObject jobject = JSONUtil.StringToJson(new String[]{"loanList"},
                new Object[]{mList});
            androidSetDataToJS(mWebView, "receiptList", jobject.toString());
        }else {
            Log.e("---","----网络出错");
        }
    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    public void onPageFinish() {
        isLoadSuccess = true;
        parseData();
    }

    @Override
    public Object getJsObject() {
        return new RepayBeforeJS(this);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("preRepay.html"));
    }

    /**
     * Every message first closes the loading dialog shown by loadTrial.
     */
    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    if (msg.arg1 == 1) isNetSuccess = true;
                    break;
                case 1://接口返回之后
                    isNetSuccess = true;
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String resultCode = object.getString("resultCode");
                        // resultCode "00" stores loanList and tries to display it. "01" shows the
                        // server message and closes the activity when the message is dismissed.
                        // Any other code leaves the page without a list.
                        if (resultCode.equals("00")) {//展示出来
                            mList = object.getJSONArray("loanList");
                            parseData();
                        } else if (resultCode.equals("01")) {
                            String mMsg = object.getString("resultMesg");
                            showMsg(mMsg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * 注册广播
     */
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
            // Only a payStatus extra of true leads home; a missing extra defaults to false and is
            // ignored.
            if (BroadcastName.equals(intent.getAction())) {
                Log.e("----->", "---支付状态回调---");
                if(intent.getBooleanExtra("payStatus",false)){
                    goToHomeActivity(true);
                }
            }
        }
    }
}
