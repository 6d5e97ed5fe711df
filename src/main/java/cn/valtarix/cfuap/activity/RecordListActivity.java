/*
 * Shows loan records or repayment records in debitRepayList.html. The entry type picks the
 * request: Other, the default, posts to borrow/queryLoanHistoryList with code 1, and Main posts to
 * repay/queryRepayLoanList with code 3. The handler stores the reply text and pushes it to the
 * page's "debitList" or "repayList" function. onPageFinish pushes it again in case it arrived
 * before the page. Both back paths go through exit.
 */
package cn.valtarix.cfuap.activity;

import android.os.Message;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.RecordListJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONObject;

public class RecordListActivity extends BaseActivity {
    /**
     * Intent extra key; its value must be one of the two constants below.
     */
    public static final String RecordList_Type = "RecordList_Type";
    public static final String RecordList_Type_Main = "RecordList_Type_Main";// 首页进入的
    public static final String RecordList_Type_Other = "RecordList_Type_Other";// 其他之间进入的
    String mType;

    /**
     * Read from the "isBackHome" extra in loadData; exit then also opens the home screen.
     */
    private boolean isBackHome;

    /**
     * Flags shared by the handler and onPageFinish to know which reply, if any, is already stored.
     */
    boolean isPageFinish;
    boolean isLoadDebit;
    boolean isLoadRepay;

    private String mDebitEntity;

    private String mRepayEntity;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {

        setTopTitle(getString(R.string.record_list));

        mType = getIntent().getStringExtra(RecordList_Type);
        // A missing type falls back to Other, so loan history is loaded.
        if (StringUtil.isEmpty(mType)) {
            mType = RecordList_Type_Other;
        }
        // The top back button and the system back key share exit.
        setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    @Override
    public void loadData() {
        
        isBackHome = getIntent().getBooleanExtra("isBackHome",false);
        // Any type other than Main or Other loads nothing.
        if (mType.equals(RecordList_Type_Other)) {// 记录进入
            loadDebit();
        } else if (mType.equals(RecordList_Type_Main)) {// 首页还款进入
            loadRepay();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
        // 首页进入 手动加载首页
        if (isBackHome) {
            goToHomeActivity(true);
        }
    }

    UIHandler mHandler = new UIHandler() {
        protected void handleUIMessage(android.os.Message msg) {
            // Closed for every code, including unknown ones.
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    // 借款记录返回值
                    isLoadDebit = true;
                    // Pushed at once whether or not the page has finished; onPageFinish pushes the
                    // stored text again for the case where the reply came first.
                    mDebitEntity = msg.obj.toString();
                    parseDebitData();
                    break;
                case 3:
                    isLoadRepay = true;
                    mRepayEntity = msg.obj.toString();
                    parseRepayData();

                    break;
                default:
                    break;
            }


        };
    };

    public void onPageFinish() {
        isPageFinish = true;
        // isPageFinish is always true at this point, so only the loaded flags decide, and the
        // debit data is checked first.
        if (isPageFinish && isLoadDebit) {
            parseDebitData();
        } else if (isPageFinish && isLoadRepay) {
            parseRepayData();
        }
    }

    /**
     * 我要还款列表点击后,跳转到还款账单
     */
    public void onRePayItemClick(String tag) {// 还款
        // An empty tag is ignored. A single tag is wrapped in an array with type
        // "RepayInfo_Type_Record".
        if (!StringUtil.isEmpty(tag)) {
            goToRepayInfoActivity(new String[] {tag}, "RepayInfo_Type_Record");
        }
    }

    public void loadDebit() {
        showLoadDialog();
        // Cleared so onPageFinish does not push an older list while this request is pending.
        isLoadDebit = false;
        mDebitEntity = null;
        // Empty arrays give an empty request body; the reply arrives in the handler as code 1.
        JSONObject obj = JSONUtil.StringToJson(new String[] {}, new Object[] {});
        NetWorkHelper.post(mHandler, URL.getComMethod("borrow/queryLoanHistoryList"), obj, new int[] {1});
    }

    public void loadRepay() {
        showLoadDialog();
        isLoadRepay = false;
        mRepayEntity = null;
        JSONObject obj = JSONUtil.StringToJson(new String[] {}, new Object[] {});
        // Code 3 routes this reply to the repay branch of mHandler.
        NetWorkHelper.post(mHandler, URL.getComMethod("repay/queryRepayLoanList"), obj, new int[] {3});
    }


    private void parseDebitData() {
        // A null or empty reply is only logged and nothing is pushed.
        if (!StringUtil.isEmpty(mDebitEntity)) {
            androidSetDataToJS(mWebView, "debitList", mDebitEntity);
        } else {
            Log.e("---->","返回参数为空");
        }
    }

    private void parseRepayData() {
        // Same rule for the repayment list: a null or empty reply is only logged.
        if (!StringUtil.isEmpty(mRepayEntity)) {
            androidSetDataToJS(mWebView, "repayList", mRepayEntity);
        } else {
            Log.e("---->","返回参数为空");
        }
    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    @Override
    public Object getJsObject() {
        return new RecordListJS(this);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("debitRepayList.html"));
    }
}
