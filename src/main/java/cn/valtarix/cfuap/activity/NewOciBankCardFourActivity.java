/*
 * Runs a WebView page that checks a bank card against the user's name, ID number and card phone,
 * then opens NewPWDActivity or shows a message depending on the result. The page calls back
 * through BindCardJS into the BindCardCallBack methods here. Each of these posts a request whose
 * reply comes back to mUIHandler under a numbered code. A card must be chosen first: debitPurpose
 * loads the user's cards and either takes the only one or opens a list dialog.
 * ChooseCardDialogReceiver applies a selection broadcast the same way, setting cardNo and
 * cardNumber, which doBindBankCard and the password screen then use.
 */
package cn.valtarix.cfuap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.BindCardJS;
import cn.valtarix.cfuap.bean.CardListEntity;
import cn.valtarix.cfuap.inter.BindCardCallBack;
import cn.valtarix.cfuap.util.EntityUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//ide通用四要素认证
public class NewOciBankCardFourActivity extends BaseActivity implements
        BindCardCallBack {
    /**
     * These are intent extra keys; BindCardType and BindCardForm are read in loadData.
     */
    public static String BindCardForm = "BindCardForm";
    public static String BindCardForm_Other = "BindCardForm_Other";
    public static String BindCardForm_Pwd = "BindCardForm_Pwd";
    public static String BindCardType = "BindCardType";
    private String mType;
    private String mBindStatus;
    private List<CardListEntity> mList;
    /**
     * cardNo is the card identifier sent for verification, and cardNumber is passed on to the
     * password screen. Both are set only by the card-list reply or the selection broadcast.
     */
    private String cardNo, applyNo;
    private String cardNumber;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        registerReceiver();
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        mType = intent.getStringExtra(BindCardType);
        mBindStatus = intent.getStringExtra(BindCardForm);
        applyNo = intent.getStringExtra("applyNo");
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void onPageFinish() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public UIHandler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public Object getJsObject() {
        return new BindCardJS(this, this, mWebView);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("ociBankCard_four.html"));
    }

    /**
     * Sends the cardNo chosen earlier rather than the cardNumber argument, so a card must already
     * be set through debitPurpose or the receiver. The reply arrives as code 1.
     */
    @Override
    public void doBindBankCard(String userName, String idNo,
                               String cardMobile, String cardNumber, String verifyCode) {
        showLoadDialog();
        JSONObject jsonParams = JSONUtil.StringToJson(new String[]{"cardNo",
                        "cardMobile", "verfiyCode", "idNo", "userName"},
                new String[]{cardNo, cardMobile, verifyCode,
                        idNo, userName});
        NetWorkHelper.post(getUIHandler(),
                URL.getComMethod("account/fourFactorVerification"),
                jsonParams, new int[]{1});
    }

    /**
     * Spaces are stripped from the typed card number before sending, and applyNo is sent empty.
     * The reply arrives as code 2.
     */
    @Override
    public void getVertifyCode(String cardNumber, String userName,
                               String idNo, String cardMobile) {
        showLoadDialog();
        JSONObject jsonParams = JSONUtil.StringToJson(new String[]{"applyNo",
                        "cardNo", "cardMobile", "idNo", "userName"},
                new String[]{"", cardNumber.replaceAll(" ", ""), cardMobile,
                        idNo, userName});
        NetWorkHelper.post(getUIHandler(),
                URL.getComMethod("account/sendBindCardVerfiyCode"), jsonParams,
                new int[]{2});
    }

    /**
     * Asks for the user's card list with an empty body, and the reply arrives as code 3.
     */
    @Override
    public void debitPurpose() {
        showLoadDialog();
        JSONObject jsonParams = JSONUtil.StringToJson(new String[]{},
                new Object[]{});
        NetWorkHelper.post(getUIHandler(),
                URL.getComMethod("user/queryBankCardList"), jsonParams,
                new int[]{3});
    }

    @Override
    public void alert(String msg) {
        showMsg(msg);
    }

    @Override
    public void debitInstruction() {
    }

    @Override
    public void commonQuestion() {

    }

    /**
     * Closes the load dialog first for every reply, then dispatches on the code given to
     * NetWorkHelper.post. Code 0 means the request failed.
     */
    private UIHandler mUIHandler = new UIHandler() {
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
                // 请求异常
                case 0:
                    requestFail(msg);
                    break;
                // 绑卡
                case 1:
                    try {
                        JSONObject jsonResult = new JSONObject(
                                msg.obj.toString());
                        String checkResult = jsonResult.optString("checkResult");
                        String resultMsg = jsonResult.optString("resultMesg");
                        // havePayPwd defaults to "00" when absent, which parses to 0, so a missing
                        // flag takes the MODE_FLAG 0 branch.
                        int isHavePwd = Integer.parseInt(jsonResult.optString(
                                "havePayPwd", "00"));
                        String windControl = jsonResult.optString("windControl");
                        // A non-empty windControl takes precedence over checkResult: its message
                        // is read from resultMsg instead of resultMesg, and the token is renewed.
                        // An empty checkResult shows nothing.
                        if (TextUtils.isEmpty(windControl)) {
                            if (!TextUtils.isEmpty(checkResult)) {
                                // Result 09 opens NewPWDActivity with request code 5. It passes
                                // MODE_FLAG 0 when havePayPwd is 0, and otherwise MODE_FLAG 1 plus
                                // the CLEAR_TOP and SINGLE_TOP flags. Result 10 shows the message
                                // and moves on once it is dismissed, and any other result only
                                // shows the message.
                                if (checkResult.equals("09")) {
                                    if (isHavePwd == 0) {
                                        Intent intent = new Intent(bContext,
                                                NewPWDActivity.class);
                                        intent.putExtra("MODE_FLAG", 0);
                                        intent.putExtra("type", 1);
                                        intent.putExtra("cardNumber", cardNumber);
                                        intent.putExtra("applyNo", applyNo);
                                        intent.putExtra("activityName", "cn.valtarix.cfuap.activity.HomeActivity");
                                        startActivityForResult(intent, 5);
                                    } else {
                                        Intent intent = new Intent(bContext,
                                                NewPWDActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("MODE_FLAG", 1);
                                        intent.putExtra("type", 1);
                                        intent.putExtra("cardNumber", cardNumber);
                                        intent.putExtra("applyNo", applyNo);
                                        intent.putExtra("activityName", "cn.valtarix.cfuap.activity.HomeActivity");
                                        startActivityForResult(intent, 5);
                                    }
                                } else if (checkResult.equals("10")) {
                                    showMsg(resultMsg, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goToPwdOperationActivity();
                                        }
                                    });
                                } else {
                                    showMsg(resultMsg);
                                }
                            }
                        } else {
                            String fourResultMsg = jsonResult.optString("resultMsg");
                            showMsg(fourResultMsg);
                            setNewToken();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 获取验证码按钮
                case 2:
                    try {
                        JSONObject jsonResult = new JSONObject(
                                msg.obj.toString());
                        // sendResult 1 tells the page the code was sent, while 2 and 3 stop the
                        // page countdown and show a fixed failure text. An empty or non-numeric
                        // value throws NumberFormatException, which is caught, so the page is left
                        // as it is. Other numbers are ignored.
                        String sendResult = jsonResult.optString("sendResult", "");
                        switch (Integer.parseInt(sendResult)) {
                            case 1:
                                androidSetDataToJS(mWebView, "finishGetCode", "");
                                break;
                            case 2:
                                androidSetDataToJS(mWebView, "stopCountDown", "");
                                String errorMsg = "验证码发送失败，请稍后重试";
                                showResultMesg(msg, errorMsg);
                                break;
                            case 3:
                                androidSetDataToJS(mWebView, "stopCountDown", "");
                                String errorMsg2 = "验证码发送失败，请稍后重试";
                                showResultMesg(msg, errorMsg2);
                                break;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                // 扣款银行卡列表
                case 3:
                    mList = EntityUtil.parseJSONArray(
                            JSONUtil.getJsonArray(msg.obj, "cardList"),
                            CardListEntity.class);
                    // A missing or unparsable list becomes an empty one, so the size checks below
                    // never see null.
                    if (mList == null) {
                        mList = new ArrayList<CardListEntity>();
                    }
                    // Exactly one card is taken without asking and shown in the page. Zero cards,
                    // or more than one, open the card list dialog instead.
                    if (mList.size() != 0 && mList.size() == 1) {
                        CardListEntity cardListEntity = mList.get(0);
                        String cardNos = cardListEntity.getCardNo();
                        String cardNumbers = cardListEntity.getCardNumber();
                        cardNo = cardNos;
                        cardNumber = cardNumbers;
                        androidSetDataToJS(mWebView, "debitPurpose", cardNo);
                    } else {
                        showDialog_CardList("", "CardList_Type_NewBind", 1);
                    }
                    break;
            }
        }
    };

    /**
     * Applies a card chosen outside this screen, matched by the Action_EBJ_Select_Card action. It
     * sets both card fields and shows cardNo in the page, the same as the single-card path.
     */
    class ChooseCardDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Action_EBJ_Select_Card".equals(intent.getAction())) {
                Log.e("----->", "---选择银行卡回掉---");
                String mCardNo = intent.getStringExtra("cardNo");
                String mCardNumber = intent.getStringExtra("cardNumber");
                cardNo = mCardNo;
                cardNumber = mCardNumber;
                androidSetDataToJS(mWebView, "debitPurpose", cardNo);
            }
        }

    }

    private BroadcastReceiver receiver;

    private void registerReceiver() {
        receiver = new ChooseCardDialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Action_EBJ_Select_Card");
        // From Android 13 on, a runtime receiver must declare whether it is exported, and this one
        // is registered as not exported. Older versions instead require senders to hold the named
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "com.valtarix.foundation.permission.BROADCAST_RECEIVER", null);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the receiver registered in initView. Android throws when unregistering a
        // receiver that was never registered, so initView must have run before this point.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

}
