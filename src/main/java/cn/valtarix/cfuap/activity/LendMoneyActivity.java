/*
 * Runs a loan application whose screen is the web page debit.html, loaded in onCreate and again by
 * loadWebView. The request methods each open the load dialog and post a JSON body through
 * NetWorkHelper with a one-number tag that equals the mHandler case that parses that endpoint's
 * reply. Each case stores what it parsed in fields and pushes JSON back to the page with
 * androidSetDataToJS. The steps gate one another through these fields. The trial fills
 * mLendTrialEntity, the loan submission fills mApplyNo and mCardNo, the card submission fills
 * mLendPersionEntity, and the identity check decides, through isFirstComfirm, whether confirming
 * goes to the password screen. A receiver registered in initView and released in onDestroy lets a
 * card picked on another screen replace mCardNo.
 */
package cn.valtarix.cfuap.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.LendCardEntity;
import cn.valtarix.cfuap.bean.LendMoneyJS;
import cn.valtarix.cfuap.bean.LendPersionEntity;
import cn.valtarix.cfuap.bean.LendTrialEntity;
import cn.valtarix.cfuap.util.EntityUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.dialog.SingleChoiceDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 借款页面
// 1. 点击下一步，请求 borrow/borrowTrial 借款试算，成功请求 rePayPlanDesc 更新 （ 放款月数、首次还款日、每月还款日 ）
// 2. system/getMonth
// 3. borrow/submitLoanInfo - > 点更换借记卡 -》queryBranchBankList。-> borrow/submitCardInfo
// 4. borrow/submitcheckIDAndApply -> debitDetailOrder -> debitDetailOrderTrailPart
// 5. goToPwdActivity

public class LendMoneyActivity extends BaseActivity {
    /**
     * Intent extra key for the rate string that loadData reads and onPageFinish sends to the page
     * as "rate".
     */
    public final static String LendMoney_Rate = "LendMoney_Rate";
    /**
     * Intent extra key for the remaining limit that onPageFinish sends to the page as "maxLimit".
     */
    public final static String LendMoney_Money = "LendMoney_Money";

    // 选择月份
    String mMonthSelectValue = "";
    // 选择用途
    String mPurposeSelectValue = "";

    // 当前选择的还款期数
    String mMonthValue;
    // 借款总额
    String mMoneyValue;
    // 申请单号
    String mApplyNo;
    // 银行卡号
    String mCardNo;
    // 手机号
    String mPhoneNum;
    // 是否可以选择银行卡
    boolean isChangeCard;
    /**
     * Raw JSON text of the last personal-info reply, kept unparsed so goToPersionBillTwoActivity
     * can forward it as the "data" extra; it stays null until case 3 runs.
     */
    String mDataLendPersionEntity;
    // 该参数为 true -》最后一步跳到 密码输入页面
    boolean isFirstComfirm;

    // 利率
    String mRate;
    // 剩余总额度
    String mLendMoney;

    // 申请借款并试算 返回数据
    LendTrialEntity mLendTrialEntity;
    // 申请银行卡 返回数据
    LendCardEntity mLendCardEntity;
    // 获取个人信息返回数据
    LendPersionEntity mLendPersionEntity;
    // 校验个人信息返回数据
    LendPersionEntity mLendCheckPersionEntity;

    // 接受到银行卡信息
    private BroadcastReceiver receiver;

    /**
     * Receives every network reply of this screen, with msg.what as the request tag and msg.obj as
     * the reply body.
     */
    @SuppressLint("HandlerLeak")
    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            // Every request method here calls showLoadDialog before posting, so each reply,
            // success or failure, closes it first.
            closeLoadDialog();
            switch (msg.what) {
                case 0://请求失败
                    requestFail(msg);
                    // A value of 4 matches the tag that comfirmPersonInfo posts with. Clearing the
                    // flag makes the next comfirmDebit submit the identity check again instead of
                    // opening the password page.
                    int mMethodType = msg.arg1;
                    if (mMethodType == 4) {//校验失败，还原状态
                        isFirstComfirm = false;
                    }
                    break;
                case 1://试算成功
                    // The parsed trial is kept even when its result code is not "00", so showPlan
                    // and loadCardInfo see it. A null parse drops the reply without changing the
                    // page.
                    mLendTrialEntity = EntityUtil.parseJSONObject(msg.obj, LendTrialEntity.class);
                    if (mLendTrialEntity != null) {
                        String resultCode = mLendTrialEntity.getResultCode();
                        String resultMesg = mLendTrialEntity.getResultMesg();
                        // return and break end the same way here, because nothing follows the
                        // switch.
                        if (TextUtils.isEmpty(resultCode)) {
                            return;
                        } else {
                            if (resultCode.equals("00")) {
                                //试算成功 显示放款月份、首次还款日、每月还款日
                                String mFirstRepayAmt = mLendTrialEntity.getFirstRepayAmt();
                                String mFirstRepayDay = mLendTrialEntity.getFirstRepayDay();
                                String mRepayDay = mLendTrialEntity.getRepayDay();
                                // Keys and values are paired by position, so periodsNumber gets
                                // mMonth and repayDay gets mRepayDay; reordering one array without
                                // the other mislabels the page data.
                                String[] mKeys = new String[]{"periodsNumber", "firstRepayAmt", "firstRepayDay", "repayDay"};
                                String mMonth = mLendTrialEntity.getRepayPeriod();
                                // Keeps the period the server settled on, because loadCardInfo
                                // sends mMonthValue rather than the dialog text as repayPeriod.
                                mMonthValue = mMonth;
                                Object[] mValues = new Object[]{mMonth, mFirstRepayAmt, mFirstRepayDay, mRepayDay};
                                JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
                                androidSetDataToJS(mWebView, "rePayPlanDesc", jsonObject.toString());
                            } else if (resultCode.equals("04") || resultCode.equals("01") ||
                                    resultCode.equals("02") || resultCode.equals("03")) {
                                // Codes 01 to 04 show the server message and return home on tap.
                                // Any other non-"00" code leaves the page unchanged.
                                showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToHomeActivity(true);
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 2://选卡 修改银行卡
                    mLendCardEntity = EntityUtil.parseJSONObject(msg.obj, LendCardEntity.class);
                    if (mLendCardEntity != null) {
                        // The apply number comes from the loan submission. showBankList,
                        // showMonthDialog, loadPsersonInfo, comfirmPersonInfo and goToPwdActivity
                        // all depend on it.
                        mApplyNo = mLendCardEntity.getApplyNo();
                        String mResultChange = mLendCardEntity.getResultCode();
                        // Starts as the raw code. Only "01" and "02" are turned into "0" and "1",
                        // while any other code reaches the page as is and leaves isChangeCard at
                        // its earlier value.
                        String isCanChange = mResultChange;
                        if (!TextUtils.isEmpty(mResultChange)) {
                            if (mResultChange.equals("01")) {// 银行卡不可修改
                                isChangeCard = false;
                                isCanChange = "0";
                            } else if (mResultChange.equals("02")) {//银行卡能修改
                                isChangeCard = true;
                                isCanChange = "1";
                            }
                        }
                        String mDefaultCardNo = mLendCardEntity.getDefaultCardNo();
                        // With no default card nothing is sent to the page, and mCardNo keeps
                        // whatever it held, possibly a card from the broadcast receiver.
                        if (TextUtils.isEmpty(mDefaultCardNo)) {
                            return;
                        } else {
                            mCardNo = mDefaultCardNo;
                            int mLastCardNolength = mDefaultCardNo.length();
                            // Keeps the last four digits for display. For example, "12345678" has
                            // length 8, so substring(4, 8) gives "5678".
                            String mCardLastNumber = mDefaultCardNo.substring(mLastCardNolength - 4, mLastCardNolength);
                            String defaultBankName = mLendCardEntity.getDefaultBankName();
                            String defaultBranchName = mLendCardEntity.getDefaultBranchName();
                            String defaultBranchCode = mLendCardEntity.getDefaultBranchCode();
                            String defaultBankCode = mLendCardEntity.getDefaultCardBankNo();
                            String mUrl = "";
                            // The page always gets an empty url and this fixed card-type label.
                            String cardType = "借记卡";
                            String[] mKeys = new String[]{"url", "bankName", "bankType", "lastNumber", "isCanChange", "branchName", "branchCode", "bankCode"};
                            Object[] mValues = new Object[]{mUrl, defaultBankName, cardType, mCardLastNumber, isCanChange, defaultBranchName, defaultBranchCode, defaultBankCode};
                            JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
                            androidSetDataToJS(mWebView, "bankCardSelected", jsonObject.toString());
                        }
                    }
                    break;
                case 3://显示个人信息
                    // The raw text is stored before parsing, so it is set even when the parse
                    // below returns null.
                    mDataLendPersionEntity = msg.obj.toString();
                    mLendPersionEntity = EntityUtil.parseJSONObject(msg.obj, LendPersionEntity.class);
                    if (mLendPersionEntity == null) {
                        Log.e("---->", "--身份信息为空--");
                        return;
                    } else {
                        // A non-empty windControl takes the else branch. The server message is
                        // shown and the token refreshed, and needCheckID is not read.
                        String mWeightResult = mLendPersionEntity.getWindControl();
                        if (TextUtils.isEmpty(mWeightResult)) {
                            String mNeedCheckID = mLendPersionEntity.getNeedCheckID();
                            if (TextUtils.isEmpty(mNeedCheckID))
                                return;
                            else if (mNeedCheckID.equals("01")) {//不需要身份核验
                                isFirstComfirm = false;
                                String[] mKeys = new String[]{"needCheckID", "loadAmt", "accessAccount", "loanRate", "startTime", "endTime", "firstRepayDay", "familyName", "bankCardPrePart"};
                                String loadAmt = mLendPersionEntity.getLoadAmt();
                                String accessAccount = mLendPersionEntity.getAccessAccount();
                                String loanRate = mLendPersionEntity.getLoanRate();
                                String startTime = mLendPersionEntity.getStartTime();
                                String endTime = mLendPersionEntity.getEndTime();
                                String firstRepayDay = mLendPersionEntity.getFirstRepayDay();
                                String familyName = mLendPersionEntity.getPreFirstName();
                                String bankCardPrePart = mLendPersionEntity.getPreIdNo();
                                Object[] mValues = new Object[]{mNeedCheckID, loadAmt, accessAccount, loanRate, startTime, endTime, firstRepayDay, familyName, bankCardPrePart};
                                JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
                                androidSetDataToJS(mWebView, "debitDetailOrder", jsonObject.toString());
                            } else if (mNeedCheckID.equals("02")) {//需要身份核验 先显示不可修改的信息
                                isFirstComfirm = true;
                                String[] mKeys = new String[]{"needCheckID", "loadAmt", "accessAccount", "loanRate", "startTime", "endTime", "firstRepayDay", "familyName", "bankCardPrePart"};
                                String loadAmt = mLendPersionEntity.getLoadAmt();
                                String accessAccount = mLendPersionEntity.getAccessAccount();
                                String loanRate = mLendPersionEntity.getLoanRate();
                                String startTime = mLendPersionEntity.getStartTime();
                                String endTime = mLendPersionEntity.getEndTime();
                                String firstRepayDay = mLendPersionEntity.getFirstRepayDay();
                                String familyName = mLendPersionEntity.getPreFirstName();
                                String bankCardPrePart = mLendPersionEntity.getPreIdNo();
                                Object[] mValues = new Object[]{mNeedCheckID, loadAmt, accessAccount, loanRate, startTime, endTime, firstRepayDay, familyName, bankCardPrePart};
                                JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
                                androidSetDataToJS(mWebView, "debitDetailOrder", jsonObject.toString());
                                //显示个人可移动信息
                                String[] mMoveKeys = new String[]{"fullName", "idNo", "repayDay", "repayPeriod", "repayAccount", "loanLender", "purpose"};
                                String fullName = mLendPersionEntity.getFullName();
                                String mDebit_IdNo = mLendPersionEntity.getIdNo();
                                String repayDay = mLendPersionEntity.getRepayDay();
                                String repayPeriod = mLendPersionEntity.getRepayPeriod();
                                String repayAccount = mLendPersionEntity.getRepayAccount();
                                String loanLender = mLendPersionEntity.getLoanLender();
                                String purp = mLendPersionEntity.getPurpose();
                                Object[] mMoveValues = new Object[]{fullName, mDebit_IdNo, repayDay, repayPeriod, repayAccount, loanLender, purp};
                                JSONObject moveJsonObject = JSONUtil.StringToJson(mMoveKeys, mMoveValues);
                                androidSetDataToJS(mWebView, "debitDetailOrderTrailPart", moveJsonObject.toString());
                            }
                        } else {
                            String mWeightResul = mLendPersionEntity.getResultMsg();
                            showMsg(mWeightResul);
                            setNewToken();
                        }
                    }
                    break;
                case 4://校验身份信息
                    // Parsed into its own field so mLendPersionEntity, whose name prefix
                    // comfirmPersonInfo uses, is not overwritten.
                    mLendCheckPersionEntity = EntityUtil.parseJSONObject(msg.obj, LendPersionEntity.class);
                    if (mLendCheckPersionEntity == null) {
                        return;
                    } else {
                        String mCheckResult = mLendCheckPersionEntity.getCheckResult();
                        if (TextUtils.isEmpty(mCheckResult)) {
                            return;
                        } else {
                            if (mCheckResult.equals("01")) {//校验失败
                                Log.e("---->", "身份核验失败");
                                // Clearing the flag lets the user retry the check through
                                // comfirmDebit.
                                isFirstComfirm = false;
                                //是否锁定
                                String mIsLock = mLendCheckPersionEntity.getIsLock();
                                String mResultMesg = mLendCheckPersionEntity.getResultMesg();
                                if (TextUtils.isEmpty(mIsLock))
                                    return;
                                else {
                                    // isLock "0" only shows the message, and "1" shows it and
                                    // returns home on tap. Other values show nothing.
                                    if (mIsLock.equals("0"))//不需要锁定 提示错误信息
                                        showMsg(mResultMesg);
                                    else if (mIsLock.equals("1")) {//需要锁定 提示错误信息 并且退出
                                        showMsg(mResultMesg, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                goToHomeActivity(true);
                                            }
                                        });
                                    }
                                }
                            } else if (mCheckResult.equals("02")) {//校验成功
                                Log.e("---->", "身份核验成功");
                                // Setting the flag makes any later comfirmDebit go straight to the
                                // password page without another check.
                                isFirstComfirm = true;
                                //显示个人可移动信息
                                String[] mMoveKeys = new String[]{"fullName", "idNo", "repayDay", "repayPeriod", "repayAccount", "loanLender", "purpose"};
                                String fullName = mLendCheckPersionEntity.getFullName();
                                String mDebit_IdNo = mLendCheckPersionEntity.getIdNo();
                                String repayDay = mLendCheckPersionEntity.getRepayDay();
                                String repayPeriod = mLendCheckPersionEntity.getRepayPeriod();
                                String repayAccount = mLendCheckPersionEntity.getRepayAccount();
                                String loanLender = mLendCheckPersionEntity.getLoanLender();
                                String purp = mLendCheckPersionEntity.getPurpose();
                                Object[] mMoveValues = new Object[]{fullName, mDebit_IdNo, repayDay, repayPeriod, repayAccount, loanLender, purp};
                                JSONObject moveJsonObject = JSONUtil.StringToJson(mMoveKeys, mMoveValues);
                                androidSetDataToJS(mWebView, "debitDetailOrderTrailPart", moveJsonObject.toString());

                                //显示完毕，跳到密码输入页面
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        goToPwdActivity();
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 5:
                    // 设置月份
                    try {
                        // A missing monthList, an empty array and a parse error all end in the
                        // same failure message, and in each case no dialog opens.
                        JSONObject result = new JSONObject(msg.obj.toString());
                        if (result.has("monthList")) {
                            JSONArray monthList = result.getJSONArray("monthList");

                            if (monthList.length() > 0) {
                                // The server list replaces the month labels. For example,
                                // ["6月","12月"] gives two entries.
                                months = new String[monthList.length()];
                                for (int i = 0; i < monthList.length(); i++) {
                                    months[i] = monthList.getString(i);
                                }
                                // 弹出对话框
                                if (mMonthDialog == null) {
                                    for (int i = 0; i < months.length; i++) {
                                        SingleChoiceDialog.DataItem item = new SingleChoiceDialog.DataItem();
                                        item.text = months[i];
                                        // The id is the entry's index as text, for example "0" for
                                        // the first month.
                                        item.id = i + "";
                                        listMonth.add(item);
                                    }
                                    mMonthDialog = new SingleChoiceDialog(LendMoneyActivity.this, new SingleChoiceDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(SingleChoiceDialog.DataItem selectDataItem) {
                                            // 选择月份后重新试算
                                            mMonthSelectValue = selectDataItem.text.replace("月", "");
                                            loadMoneyInfo(mMoneyValue);
                                        }
                                    }, listMonth, 1);
                                }
                                mMonthDialog.show();
                            } else {
                                showMsg("获取日期失败");
                            }
                        } else {
                            showMsg("获取日期失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMsg("获取日期失败");
                    }
                    break;
                case 6:
                    // 支行信息
                    String data = "";
                    // The page gets the list's JSON text whenever "list" exists, so an empty array
                    // arrives as "[]". A missing list or a parse error sends an empty string.
                    String[] mKeys = new String[]{""};
                    Object[] mValues = new Object[]{""};
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        if (result.has("list")) {
                            JSONArray list = result.getJSONArray("list");
                            data = list + "";
                            if (list.length() > 0) {
                                mValues = new Object[]{list};
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONUtil.StringToJson(mKeys, mValues);
                    // The page is always told the query finished, even with no data, so it can
                    // stop waiting.
                    androidSetDataToJS(mWebView, "queryBranchBankListComplete", data);
                    break;
            }
        }
    };

    private String[] months = {"5月", "10月", "20月", "30月"};
    public ArrayList<SingleChoiceDialog.DataItem> listMonth = new ArrayList<>();
    /**
     * Fixed purpose labels. The chosen label is sent as "purpose" by loadCardInfo, which refuses
     * to post until one is chosen.
     */
    private String[] purpose = {"教育", "装修", "旅游", "婚庆", "手机数码", "家用电器", "租房", "家具家居", "健康医疗", "其他"};
    public ArrayList<SingleChoiceDialog.DataItem> listPurposes = new ArrayList<>();

    /**
     * Built lazily by the month reply in case 5.
     */
    public SingleChoiceDialog mMonthDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.loadUrl(URL.getComWeb("debit.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        // Registered here and released in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver();
        // Resets every selection so the flow starts at the trial step, with no card change allowed
        // and the identity check not passed.
        mMonthSelectValue = "";
        mPurposeSelectValue = "";
        mMonthValue = "";
        mMoneyValue = "";
        isFirstComfirm = false;
        isChangeCard = false;
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button is handed to the page, which decides what going back means at
                // its current step.
                androidSetDataToJS(mWebView, "back", "");
            }
        });
    }

    @Override
    public void loadData() {
        // Either extra may be absent. onPageFinish checks for that before sending.
        mRate = getIntent().getStringExtra(LendMoney_Rate);
        mLendMoney = getIntent().getStringExtra(LendMoney_Money);
    }

    /**
     * Sends the rate and the limit once the page has loaded. An empty value is only logged, so the
     * page then gets no value for that key.
     */
    public void onPageFinish() {
        if (!TextUtils.isEmpty(mRate)) {
            androidSetDataToJS(mWebView, "rate", mRate);
        } else {
            Log.e("---->", "利率不能为空");
        }

        if (!TextUtils.isEmpty(mLendMoney)) {
            androidSetDataToJS(mWebView, "maxLimit", mLendMoney);
        } else {
            Log.e("---->", "总额度不能为空");
        }
    }

    //选择银行卡
    public void showBankList(String mBankCardType) {
        // The card list opens only after a loan submission answered "02" and returned an apply
        // number. Otherwise it only logs.
        if (isChangeCard && !TextUtils.isEmpty(mApplyNo)) {//展示银行 卡列表
            showDialog_CardList(mApplyNo, "CardList_Type_Lend", 0);
        } else {
            Log.e("---->", "参数为空");
        }
    }

    //重选月份
    public void resetMonth() {
        // 重置选择的月份和用途
        mMonthSelectValue = "";
        // Clears the period sent by the next trial and card submission and the chosen purpose.
        // mLendTrialEntity is kept, so showPlan still shows the last trial.
        mPurposeSelectValue = "";
        mMonthValue = mMonthSelectValue;
    }

    //还款计划
    public void showPlan() {
        // Does nothing before any trial reply has been parsed. The month passed is "" when the
        // user never picked one.
        if (mLendTrialEntity != null) {
            // 显示弹框
            showDialog_LendInfo("", mLendTrialEntity, mMonthSelectValue);
        }
    }

    // 加载金额信息
    public void loadMoneyInfo(String moneyValue) {
        // An empty amount is only logged. No request is sent and no load dialog opens.
        if (TextUtils.isEmpty(moneyValue)) {
            Log.e("---->", "金额不能为空");
            return;
        } else {
            showLoadDialog();
            mMoneyValue = moneyValue;
            // 点击下一步 申请和试算一起
            String[] mKeys = new String[]{"loadAmt", "repayPeriod"};
            // The picked month without its unit, or "" before any pick, in which case the server
            // chooses the period that case 1 then stores.
            String mRepayPeriod = mMonthSelectValue.trim();
            Object[] mValues = new Object[]{mMoneyValue, mRepayPeriod};
            JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
            NetWorkHelper.post(mHandler, URL.getComMethod("borrow/borrowTrial"), jsonObject, new int[]{1});
        }
    }

    // 加载银行卡信息 显示支行等信息
    public void loadCardInfo(String moneyValue) {
        if (TextUtils.isEmpty(moneyValue)) {
            return;
        }
        // Needs a parsed trial whose first and regular repay days are set, plus a chosen purpose.
        // A non-"00" trial without those days stops here, and each missing value returns silently
        // with no request sent.
        if (mLendTrialEntity == null) {
            return;
        }
        String firstRepayDay = mLendTrialEntity.getFirstRepayDay();
        String repayDay = mLendTrialEntity.getRepayDay();
        if (TextUtils.isEmpty(firstRepayDay) || TextUtils.isEmpty(repayDay) || TextUtils.isEmpty(mPurposeSelectValue)) {
            Log.e("---->", "--银行卡信息-有参数为空");
            return;
        }
        mMoneyValue = moneyValue;
        showLoadDialog();
        String[] mKeys = new String[]{"loadAmt", "repayPeriod", "firstRepayDay", "repayDay", "purpose"};
        // The period comes from the trial reply stored in mMonthValue, and the days from the same
        // trial, so the submission matches what the page showed.
        Object[] mValues = new Object[]{mMoneyValue, mMonthValue, firstRepayDay, repayDay, mPurposeSelectValue};
        JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
        NetWorkHelper.post(mHandler, URL.getComMethod("borrow/submitLoanInfo"), jsonObject, new int[]{2});
    }


    // 加载个人信息
    public void loadPsersonInfo(String branchName, String branchCode) {
        // Needs a parsed loan-submission reply and a card number. mCardNo is the latest value,
        // either the default card or one sent by the receiver.
        if (mLendCardEntity == null) {
            return;
        }
        if (TextUtils.isEmpty(mApplyNo) || TextUtils.isEmpty(mCardNo)) {
            Log.e("---->", "---有参数为空");
            return;
        }
        showLoadDialog();
        String[] mKeys = new String[]{"applyNo", "cardNo", "branchName", "branchCode"};
        Object[] mValues = new Object[]{mApplyNo, mCardNo, branchName, branchCode};
        JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
        NetWorkHelper.post(mHandler, URL.getComMethod("borrow/submitCardInfo"), jsonObject, new int[]{3});

    }

    // 确认个人信息
    public void comfirmPersonInfo(String familyName, String idNo) {
        if (mLendPersionEntity == null) {
            Log.e("---->", "---有参数为空");
            return;
        }
        if (TextUtils.isEmpty(mApplyNo) || TextUtils.isEmpty(familyName) || TextUtils.isEmpty(idNo)) {
            Log.e("---->", "---有参数为空");
            return;
        }
        // The server gets the stored prefix joined with the typed part. For example, prefix "A"
        // and input "BC" send "ABC" as fullName.
        String preFirstName = mLendPersionEntity.getPreFirstName();//名字前缀
        String mFamilyName = preFirstName + familyName;
        showLoadDialog();
        String[] mKeys = new String[]{"applyNo", "fullName", "fullIdNo"};
        Object[] mValues = new Object[]{mApplyNo, mFamilyName, idNo};
        JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
        NetWorkHelper.post(mHandler, URL.getComMethod("borrow/submitcheckIDAndApply"), jsonObject, new int[]{4});
    }

    // 确认借款信息
    public void comfirmDebit(String dertbitPersonFamliy, String debitPersonId) {
        // The flag, set by case 3 or case 4 and cleared on a failed check, decides whether to
        // check identity or go to the password page.
        if (isFirstComfirm) {
            goToPwdActivity();
        } else {
            comfirmPersonInfo(dertbitPersonFamliy, debitPersonId);
        }
    }

    // 跳转到个人信息页面
    public void goToPersionBillTwoActivity(String type) {
        // Does nothing until case 3 has stored a personal-info reply.
        if (!TextUtils.isEmpty(mDataLendPersionEntity)) {
            Intent intent = new Intent(this, NewPersionBillTwoActivity.class);
            intent.putExtra("data", mDataLendPersionEntity);
            startActivity(intent);
        }
    }

    // 跳转到设置密码页面
    private void goToPwdActivity() {
        // No navigation without an apply number, because PWDActivity receives it as an extra.
        if (TextUtils.isEmpty(mApplyNo)) {
            return;
        } else {
            Intent intent = new Intent(bContext, PWDActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing PWDActivity instance above this one
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("MODE_FLAG", 2);
            intent.putExtra("applyNo", mApplyNo);
            intent.putExtra("activityName", "cn.valtarix.cfuap.activity.LendMoneyActivity");
            // Request code 5 is the one onActivityResult checks for.
            startActivityForResult(intent, 5);
        }
    }

    // 查询支行
    public void queryBranchBankList(String bankCation, String branchName) {
        showLoadDialog();
        String[] mKeys = new String[]{"key", "sapBankCode"};
        // The parameters are swapped relative to the keys. branchName is sent as "key", and
        // bankCation as "sapBankCode".
        Object[] mValues = new Object[]{branchName, bankCation};
        JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
        NetWorkHelper.post(mHandler, URL.getComMethod("system/bank/queryNameByKey"), jsonObject, new int[]{6});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when this activity is brought back as an existing instance. Only a true "pwdStatus"
        // extra returns home, and anything else leaves the screen as is.
        boolean status = intent.getBooleanExtra("pwdStatus", false);
        if (status) {
            goToHomeActivity(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the password request returns home. A cancel leaves the user on
        // this page.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            goToHomeActivity(true);
        }
    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    @Override
    public Object getJsObject() {
        // Each call returns a new bridge object bound to this activity.
        return new LendMoneyJS(this);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("debit.html"));
    }


    private void registerReceiver() {
        // Kept in a field so onDestroy unregisters the same instance.
        receiver = new ChooseBankCardReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Action_EBJ_Select_Card");
        // Only broadcasts from this app reach it: from API 33 through RECEIVER_NOT_EXPORTED, before
        // that through the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "com.valtarix.foundation.permission.BROADCAST_RECEIVER", null);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, pairing with registerReceiver in initView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    // 设置月份
    public void showMonthDialog() {
        // Sends whatever mApplyNo holds at call time. It is null until a loan-submission reply has
        // been handled.
        showLoadDialog();
        String[] mKeys = new String[]{"applyNo"};
        Object[] mValues = new Object[]{mApplyNo};
        JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mValues);
        NetWorkHelper.post(mHandler, URL.getComMethod("system/getMonth"), jsonObject, new int[]{5});
    }

    // 显示借款用途
    public void showPurposeDialog() {
        // The dialog and listPurposes are built once, and later calls reshow the same dialog.
        if (mPurposeDialog == null) {
            for (int i = 0; i < purpose.length; i++) {
                SingleChoiceDialog.DataItem item = new SingleChoiceDialog.DataItem();
                item.text = purpose[i];
                item.id = i + "";
                listPurposes.add(item);
            }
            mPurposeDialog = new SingleChoiceDialog(LendMoneyActivity.this, new SingleChoiceDialog.ConfirmListener() {
                @Override
                public void onConfirm(SingleChoiceDialog.DataItem selectDataItem) {
                    // 选择用途
                    mPurposeSelectValue = selectDataItem.text.trim();
                    androidSetDataToJS(mWebView, "debitPurpose", mPurposeSelectValue);
                }
            }, listPurposes, 1);
        }
        mPurposeDialog.show();
    }

    public SingleChoiceDialog mPurposeDialog;

    /**
     * Turns a card picked on another screen into the same "bankCardSelected" data that case 2
     * sends for the default card.
     */
    class ChooseBankCardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Action_EBJ_Select_Card".equals(intent.getAction())) {
                Log.e("----->", "---选择银行卡回掉---");
                // Replaces the card number that loadPsersonInfo sends next.
                mCardNo = intent.getStringExtra("cardNo");
                int length = mCardNo.length();
                mPhoneNum = intent.getStringExtra("phone");
                String cardName = intent.getStringExtra("cardName");
                String branchName = intent.getStringExtra("branchName");
                String branchCode = intent.getStringExtra("branchCode");
                String bankCode = intent.getStringExtra("bankCode");


                // Last four digits for display, the same way as case 2.
                String mCardLastNumber = mCardNo.substring(length - 4, length);
                String mUrl = "";
                String cardType = "借记卡";

                String[] mKeys = new String[]{"url", "bankName", "bankType", "lastNumber", "isCanChange",
                        "branchName", "branchCode", "bankCode"};
                // The page is told the card can be changed ("1"). isChangeCard itself is not
                // changed here.
                Object[] mVules = new Object[]{mUrl, cardName, cardType, mCardLastNumber, "1", branchName, branchCode, bankCode};
                JSONObject jsonObject = JSONUtil.StringToJson(mKeys, mVules);
                androidSetDataToJS(mWebView, "bankCardSelected", jsonObject.toString());
            }
        }
    }
}
