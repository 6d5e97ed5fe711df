/*
 * Hosts the loan home page as a web view and links it to native screens. When the page finishes
 * loading, onPageFinish posts a credit query. The handler stores fields from the reply and pushes
 * the reply back into the page under "creditStatus". The HomeCallBack actions open native screens
 * using the stored overDueInfo, loanInfos and creditData, so most of them do nothing until a reply
 * has arrived. A new intent can refresh the data or close the page. Destroying the activity
 * notifies any listener held by StaffsManager and clears that singleton.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.HomeJS;
import cn.valtarix.cfuap.inter.HomeCallBack;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.dialog.ActionSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工贷首页
 */
public class HomeActivity extends BaseActivity implements HomeCallBack {

    /**
     * Application status from the last query reply; "9999" makes the handler reopen the home page
     * and finish this instance.
     */
    private String applySts;
    /**
     * Taken from each query reply; "1" lets the more-menu open the personal info screen and adds
     * the card-binding entry in showCard.
     */
    private String creditFlag;
    /**
     * Taken from each query reply; "1" unlocks the personal info screen only when isFinish is also
     * 1.
     */
    private String let;
    /**
     * Null when the last reply had no overDueInfo, so overDue then opens nothing.
     */
    private JSONObject overDueInfo;             //逾期还款提示信息
    /**
     * Null when the last reply had no loanInfos, so myDebt, nowShouldPay and prePay then open no
     * repayment screen.
     */
    private JSONObject loanInfos;               //贷款信息列表
    /**
     * The whole last query reply, with overDueInfo replaced by an overDays count; null until the
     * first reply, which dibit and debitInstruction check for.
     */
    private JSONObject creditData;

    /**
     * Public and static, so the value outlives this instance and any code can read it as
     * HomeActivity.isFinish; each query reply overwrites it.
     */
    public static int isFinish = 0;


    private static final String TAG = HomeActivity.class.getName();


    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        // A launch intent carrying isCloseAllPages finishes the activity at once, before the menu
        // or any listener is set up.
        if (getIntent().getBooleanExtra("isCloseAllPages", false)) {
            this.finish();
            return;
        }
        showMoreMenu();
        setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isEmpty checks keep the null fields from reaching equals before the first
                // reply. The screen opens when creditFlag is "1", or when let is "1" and the
                // reply's finish value parsed to 1; in every other case the user is told to bind a
                // card and set a password first.
                if (!TextUtils.isEmpty(creditFlag) && creditFlag.equals("1")) {
                    Intent bank_Intent = new Intent(HomeActivity.this, NewPersionInfoActivity.class);
                    startActivity(bank_Intent);
                } else if (!TextUtils.isEmpty(let) && let.equals("1") && isFinish == 1) {
                    Intent bank_Intent = new Intent(HomeActivity.this, NewPersionInfoActivity.class);
                    startActivity(bank_Intent);
                } else {
                    showMsg("请先绑定银行卡并设置密码");
                }
            }
        });
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Builds a fresh action sheet on each call: a record-list entry always, plus a card-binding
     * entry only when creditFlag is "1".
     */
    private void showCard() {
        mActionSheetDialog = new ActionSheetDialog(bContext).builder();
        mActionSheetDialog.setCancelable(true);
        mActionSheetDialog.setCanceledOnTouchOutside(true);
        mActionSheetDialog.addSheetItem("借还记录", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(HomeActivity.this, RecordListActivity.class);
                        startActivity(intent);
                    }
                });

        if (!TextUtils.isEmpty(creditFlag) && creditFlag.equals("1")) {
            mActionSheetDialog.addSheetItem("绑定华通储蓄卡", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            goToSelectCardActivity("Card_Type_Home", "");
                        }
                    });
        }

        mActionSheetDialog.show();

    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    @Override
    public Object getJsObject() {
        return new HomeJS(this, mWebView);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("main.html"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives an intent with isNeedUpdata, the credit query runs
        // again so the page gets fresh data.
        boolean isNeedUpdata = intent.getBooleanExtra("isNeedUpdata", false);
        if (isNeedUpdata) {
            queryDoingCredit();
        }
        boolean isCloseAllPages = intent.getBooleanExtra("isCloseAllPages", false);
        Log.i("home", "newIntent isNeedUpdata" + isNeedUpdata + "  isCloseAllPages" + isCloseAllPages);
        if (isCloseAllPages) {
            this.finish();
        }
    }

    private void loadWebData() {
        // Only called from the handler right after creditData is assigned, so creditData is set
        // here.
        androidSetDataToJS(mWebView, "creditStatus", creditData.toString());
    }


    /**
     * 申请授信
     */
    @Override
    public void apply() {
        goToNewApplyActivity(false);
    }

    /**
     * 额度界面--去借款
     */
    @Override
    public void applysubmit() {
    }

    /**
     * 正在开通额度
     */
    @Override
    public void proCredit() {
        goToNewApplyActivity(false);
    }


    /**
     * 闪电支付
     */
    @Override
    public void dibit() {
        // Does nothing until a query reply has set creditData. An empty rate only logs an error.
        // The available limit is passed on as is, even when it is empty.
        if (creditData == null) {
            return;
        }
        String rate = creditData.optString("rate");
        String availableLimit = creditData.optString("availableLimit");
        if (!StringUtil.isEmpty(rate)) {
            Intent dibitIntent = new Intent(bContext, LendMoneyActivity.class);
            dibitIntent.putExtra("LendMoney_Rate", rate);
            dibitIntent.putExtra("LendMoney_Money", availableLimit);
            startActivity(dibitIntent);
        } else {
            Log.e("--->", "利率不能为空");
        }

    }

    /**
     * 逾期还款
     */
    @Override
    public void overDue() {
        if (overDueInfo != null) {
            Intent overDueIntent = new Intent(this, RepayNoticeActivity.class);
            overDueIntent.putExtra(RepayNoticeActivity.RepayNotice, overDueInfo.toString());
            startActivity(overDueIntent);
        }
    }

    /**
     * 查看还款失败
     */
    @Override
    public void payFail() {
        startActivity(new Intent(this, RepayErrorActivity.class));
    }

    /**
     * 我的借款
     */
    @Override
    public void myDebt() {
        if (loanInfos != null) {
            Intent myDebtIntent = new Intent(this, MyLendInfoActivity.class);
            myDebtIntent.putExtra("MyLendInfo_Data", loanInfos.toString());
            startActivity(myDebtIntent);
        }
    }

    /**
     * 当前应还
     */
    @Override
    public void nowShouldPay() {
        if (loanInfos != null) {
            Intent nowShouldIntent = new Intent(this, RepayNowActivity.class);
            nowShouldIntent.putExtra(RepayNowActivity.RepayNow_Data, loanInfos.toString());
            startActivity(nowShouldIntent);
        }
    }

    /**
     * 提前还款
     */
    @Override
    public void prePay() {
        try {
            if (loanInfos != null) {
                // getJSONArray throws JSONException when loanList is missing, and the catch only
                // prints it. An empty list opens nothing and shows no message.
                JSONArray jsonArray = loanInfos.getJSONArray("loanList");
                if (jsonArray != null && jsonArray.length() != 0) {
                    Intent preIntent = new Intent(bContext, RepayBeforeActivity.class);
                    preIntent.putExtra(RepayBeforeActivity.RepayBefore_Data, jsonArray.toString());
                    startActivity(preIntent);
                }
            } else {
                showMsg("无可提前还款的借据");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 放款说明
     */
    @Override
    public void debitInstruction() {
        if (creditData != null) {
            String rate = creditData.optString("rate");
            // optString never returns null. An empty rate, or a zero written as "0", "0.0" or
            // "0.00", falls back to preRate: for example, rate "0.00" with preRate "0.05" shows
            // 0.05. A form such as "0.000" is kept as it is.
            if (rate == null || rate.equals("") || rate.equals("0") || rate.equals("0.0") || rate.equals("0.00")) {
                rate = creditData.optString("preRate");
            }
            // The chosen rate is stored in the StaffsManager singleton before the dialog shows it.
            StaffsManager.newInstance().setRate(rate);
            showDialog_Common("CommonDialog_Type_Main", rate);
        } else {
            showDialog_Common("CommonDialog_Type_Main", "");
        }

    }

    /**
     * 常见问题
     */
    @Override
    public void commonQuestion() {
        startActivity(new Intent(bContext, QuestionFirstListActivity.class));
    }


    @Override
    public void loadData() {

    }


    @Override
    public void onPageFinish() {
        // Every finished page load starts a new credit query, and its reply is pushed back into
        // the page.
        queryDoingCredit();
    }

    /**
     * 网络请求，获取当前授信额度信息
     */
    private void queryDoingCredit() {
        showLoadDialog();
        JSONObject jsObject = JSONUtil.StringToJson(new String[]{}, new String[]{});
        // Sends an empty JSON body; the {1} matches the handler's case 1, which parses the credit
        // reply.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/queryDoingCredit"), jsObject, new int[]{1});
    }

    @Override
    public void alert(String message) {
        showMsg(message);
    }

    private String getOverMaxDays() {
        // optInt gives 0 when overDays is missing or not numeric, so the result is "0" both in
        // that case and when there is no overDueInfo.
        String day = (overDueInfo != null ? overDueInfo.optInt("overDays") : 0) + "";
        return day;
    }

    private UIHandler mHandler = new UIHandler() {

        protected void handleUIMessage(android.os.Message msg) {
            // Closes the loading dialog opened by queryDoingCredit, whether the request succeeded
            // or failed.
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    JSONObject jsb;
                    try {
                        jsb = new JSONObject(msg.obj.toString());
                        applySts = jsb.optString("applySts");
                        let=jsb.optString("let");
                        // The finish call does not stop this method; the rest of the reply is
                        // still parsed below.
                        if(!StringUtil.isEmpty(applySts)&&applySts.equals("9999")){//9999 申请征信
                            Log.e("----HomeActivity applySts=9999-----");
                            goToHomeActivity(false);
                            finish();

                        }

                        // The default "00" parses to 0, and an empty, null or non-numeric value
                        // is also read as 0.
                        try {
                            isFinish = Integer.parseInt(jsb.optString("finish","00"));
                        } catch (NumberFormatException nfe) {
                            isFinish = 0;
                        }
                        // Both objects are reset to null when they are absent, so an action cannot
                        // reuse data from an earlier reply.
                        if (jsb.has("overDueInfo")) {       //解析逾期还款提示信息
                            overDueInfo = jsb.optJSONObject("overDueInfo");
                        } else {
                            overDueInfo = null;
                        }

                        if (jsb.has("loanInfos")) {         //解析贷款信息信息
                            loanInfos = jsb.optJSONObject("loanInfos");
                        } else {
                            loanInfos = null;
                        }
                        // The nested object is swapped for a flat overDays string before the reply
                        // reaches the page. The field still holds its own reference, so overDue
                        // keeps the full object.
                        if (overDueInfo != null) {
                            jsb.remove("overDueInfo");
                            jsb.put("overDays", getOverMaxDays());
                        }
                        creditFlag = jsb.optString("creditFlag");
                        creditData = jsb;
                        loadWebData();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of using the default handling.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The listener is told the user left and the manager's data is cleared only when a
        // listener exists; clearInstance runs in every case.
        if (StaffsManager.newInstance().getListener() != null) {
            StaffsManager.newInstance().getListener().userExit(39321, "退出员工贷");
            StaffsManager.newInstance().clearAll();
        }
        StaffsManager.clearInstance();
        Log.e("----HomeActivity onDestroy-----");
        super.onDestroy();
    }
}
