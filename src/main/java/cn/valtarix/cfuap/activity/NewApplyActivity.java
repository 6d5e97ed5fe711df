/*
 * Runs the credit application web page: once the page has loaded it queries the pending
 * application, sends the reply to the page and keeps the apply number and completion status. Page
 * button codes and the submit button either open sub-form activities or start a chain of requests.
 * Each NetWorkHelper.post carries a numeric tag, and mHandler handles the reply in the branch for
 * that tag. The submit chain runs from the card list query (4) to the open-period query (5) or a
 * confirmation dialog, then the pre-submit check (2), the password screen and the final submission
 * (3). The fields carry state between these replies, so the status reply (1) must arrive before
 * the later steps can use the apply number and status.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewApplyJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请单
 */
public class NewApplyActivity extends BaseActivity {
    /**
     * Apply number taken from the status reply and passed as the "applyNo" extra or body field to
     * every later screen and submission; it stays null until the first status reply arrives.
     */
    private String mApplyNo;
    /**
     * Last parsed status reply; case 5 reads its "tooltip", falling back to "" while no status
     * reply has arrived.
     */
    private JSONObject mData;
    /**
     * Becomes true only when hasApply is "00" or "01"; it gates opening the identity screen for
     * page code 11.
     */
    private boolean isCanDoIt;
    /**
     * Set by the pre-submit check reply (checkResult 1 makes it true, 0 makes it false) and read
     * in onNewIntent to choose between SMS verification and direct submission.
     */
    private boolean isNeedCheckSMS;
    /**
     * Completion status code: "0100" when hasApply is "00", otherwise the reply's completeSts.
     * Case 5 routes on "0400" and "0501", and "0502" together with isFinish 1 opens the
     * confirmation dialog.
     */
    private String mCompleteSts;

    @Override
    public Object getJsObject() {
        return new NewApplyJS(this);
    }

    @Override
    public void initView() {
        // 初始化是不能申请的，申请完身份认证信息之后，如果为00或者01的情况之后才可以申请
        isCanDoIt = false;
        // The toolbar back button goes through onBackPressed, so it also returns to the home
        // screen and finishes this activity.
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void loadData() {

    }

    public void onPageFinish() {
        // The status query waits until the page has loaded, so its reply can be sent to the page
        // through androidSetDataToJS.
        Log.e("--onPageFinish---", "查询请求");
        loadStatus();
    }

    /**
     * 查询申请状态
     */
    public void loadStatus() {
        Log.e("-----", "查询请求");
        showLoadDialog();
        // The body is an empty JSON object, because the status query takes no parameters.
        JSONObject json = JSONUtil.StringToJson(new String[]{}, new String[]{});
        // Tag 1 sends the reply to case 1 of mHandler.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/queryWatingApplyCredit"), json, new int[]{1});
    }

    public void clickApplyInfoSubmit() {
        // The submit button starts the same chain as page code 41: the bank card list query, tag
        // 4.
        queryBankCardList();
    }

    public void show() {
        // If the user picks "是", the pre-submit check runs; the "否" button has no listener here,
        // so the dialog just closes.
        showMsg("", "申请额度信息录入已完成\n确认申请,请按'是'\n继续完善信息,请按'否'", "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApplyCreditCheck();
            }
        }, "否");
    }

    public void onClickListener(int value) {
        Log.e("--onClickListener--", value + "");
        // Codes come from the page: 11 opens identity details only after a status reply gave an
        // apply number and set isCanDoIt. 21 (contract) and 31 (company) open without that check,
        // and 41 starts the card list query. Any other code is ignored.
        switch (value) {
            case 11:
                if (!TextUtils.isEmpty(mApplyNo) && isCanDoIt) {
                    Intent it = new Intent(this, NewIdentityMoreActivity.class);
                    it.putExtra("applyNo", mApplyNo);
                    startActivity(it);
                }
                break;
            case 21:
                Intent it = new Intent(this, NewApplyContractActivity.class);
                it.putExtra("applyNo", mApplyNo);
                startActivity(it);
                break;
            case 31:
                Intent it3 = new Intent(this, NewApplyCompanyActivity.class);
                it3.putExtra("applyNo", mApplyNo);
                startActivity(it3);
                break;
            case 41:
                queryBankCardList();
                break;
        }
    }

    /**
     * 查询开放期
     */
    private void ifOpenFlag() {
        showLoadDialog();
        JSONObject json = JSONUtil.StringToJson(new String[]{}, new String[]{});
        // Tag 5: the reply decides whether to carry on to card entry or password entry, or to show
        // the tooltip and leave.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("system/ifOpenFlag"), json, new int[]{5});
    }

    private void queryBankCardList() {
        showLoadDialog();
        JSONObject json = JSONUtil.StringToJson(new String[]{}, new String[]{});
        // Tag 4: the reply picks between the open-period query, card binding, a tooltip exit or a
        // message; when isFinish is not 0 it opens the confirmation dialog instead.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("user/queryBankCardList"), json, new int[]{4});
    }

    private void submitApplyCreditCheck() {
        showLoadDialog();
        // Pre-submit check with tag 2; agreeProtocol is always sent as "true".
        JSONObject json = JSONUtil.StringToJson(new String[]{"applyNo", "agreeProtocol"}, new String[]{mApplyNo, "true"});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/submitApplyCreditCheck"), json, new int[]{2});
    }

    private void submitApplyCredit() {
        showLoadDialog();
        JSONObject json = JSONUtil.StringToJson(new String[]{"applyNo", "agreeProtocol"}, new String[]{mApplyNo, "true"});
        // Final submission with tag 3. It is reached from onNewIntent when no SMS check is needed,
        // or from onActivityResult after SMS verification.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/submitApplyCredit"), json, new int[]{3});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The two extras are checked separately, so one intent can trigger both a submission path
        // and a status refresh.
        if (intent.getBooleanExtra("pwdStatus", false)) {
            if (isNeedCheckSMS) {
                // The last argument, 1, is the request code that onActivityResult accepts before
                // submitting.
                goToSMSActivity("", mApplyNo, "VerifyPhone_Type_Main", 1);
            } else {
                submitApplyCredit();
            }
        }

        if (intent.getBooleanExtra("applyStatus", false)) {
            Log.e("--onNewIntent--", "loadStatus");
            loadStatus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 submits; a cancelled verification leaves the
        // application unsubmitted.
        if (resultCode == RESULT_OK && requestCode == 1) {
            submitApplyCredit();
        }
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("applyForCredit.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            // The loading dialog is closed before any branch runs, including the failure case 0
            // and branches that return early.
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1: //查询申请单API返回结果
                    try {
                        mData = new JSONObject(msg.obj.toString());
                        // The whole reply goes to the page under "applyCreditStatus" before any
                        // field is read, so the page updates even when hasApply matches no branch.
                        androidSetDataToJS(mWebView, "applyCreditStatus", mData.toString());
                        String flag = mData.optString("hasApply");
                        mApplyNo = mData.optString("applyNo");
                        // A missing "finish" field defaults to "00", so isFinish becomes 0.
                        HomeActivity.isFinish = Integer.parseInt(mData.optString("finish", "00"));
                        // "00" sets the start status "0100". "01" uses the reply's completeSts,
                        // and "0502" with isFinish 1 opens the confirmation dialog at once. "03"
                        // and unknown values leave isCanDoIt and mCompleteSts as they were.
                        if (flag.equals("00")) {
                            //直接申请
                            isCanDoIt = true;
                            mCompleteSts = "0100";
                        } else if (flag.equals("01")) {
                            //直接申请
                            isCanDoIt = true;
                            mCompleteSts = mData.optString("completeSts");
                            if (mCompleteSts.equals("0502") && HomeActivity.isFinish == 1) {
                                show();
                            }
                        } else if (flag.equals("03")) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: //检查信息API返回
                    // Declared outside the try so that the catch block can still show a message
                    // that was read before parsing failed.
                    String resultMesg = null;
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String check = json.optString("checkResult");
                        resultMesg = json.optString("resultMesg");
                        // A non-empty "windControl" shows the "resultMsg" field (a different key
                        // from "resultMesg"), refreshes the token and returns before checkResult
                        // is looked at.
                        if (!TextUtils.isEmpty(json.optString("windControl"))) {
                            String resultMsg = json.optString("resultMsg");
                            showMsg(resultMsg);
                            setNewToken();

                            return;
                        }

                        if (!StringUtil.isEmpty(check)) {
                            String errorTimes = json.optString("errorTimes");
                            String isLock = json.optString("isLock");
                            // The lock message's listener does nothing, and execution still falls
                            // through to the checkResult switch below.
                            if (!TextUtils.isEmpty(isLock) && isLock.equals("1")) {
                                showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }
                            // 0 and 1 both open the password screen and differ only in the SMS
                            // flag that onNewIntent reads later. 2 shows the message and returns
                            // home, and any other value does nothing.
                            switch (Integer.parseInt(check)) {
                                case 0:  //提交申请
                                    isNeedCheckSMS = false;
                                    goToPwdActivity(1, mApplyNo, NewApplyActivity.class.getName());
                                    break;
                                case 1: //需要短信验证
                                    isNeedCheckSMS = true;
                                    goToPwdActivity(1, mApplyNo, NewApplyActivity.class.getName());
                                    break;
                                case 2: //跳转到HOME页面
                                    showMsg(resultMesg, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NewApplyActivity.this.goToHomeActivity(true);
                                        }
                                    });
                                    break;
                            }
                        } else {
                            // An empty checkResult shows the server message, or "系统繁忙" if that is
                            // also empty.
                            if (!TextUtils.isEmpty(resultMesg)) {
                                showMsg(resultMesg);
                            } else {
                                showMsg("系统繁忙");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If parsing fails, the message is shown and tapping it always returns
                        // home.
                        if (!TextUtils.isEmpty(resultMesg)) {
                            showMsg(resultMesg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NewApplyActivity.this.goToHomeActivity(true);
                                }
                            });
                        } else {
                            showMsg("系统繁忙", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NewApplyActivity.this.goToHomeActivity(true);
                                }
                            });
                        }
                    }
                    break;
                case 3:  //提交申请API返回
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String accessResult = json.optString("accessResult");
                        String accessMesg = json.optString("accessMesg");

                        // An empty accessResult maps to -1 and falls to default. Every branch
                        // shows accessMesg and returns home on tap, so the result code does not
                        // change what the user sees.
                        switch (TextUtils.isEmpty(accessResult) ? -1 : Integer.parseInt(accessResult)) {
                            case 0:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewApplyActivity.this.goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 1:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewApplyActivity.this.goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 2:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewApplyActivity.this.goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 3:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewApplyActivity.this.goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 4:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewApplyActivity.this.goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 5:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewApplyActivity.this.goToHomeActivity(true);
                                    }
                                });
                                break;
                            default:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewApplyActivity.this.goToHomeActivity(true);
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        // The card check runs only when isFinish is 0; any other value goes
                        // straight to the confirmation dialog.
                        if (HomeActivity.isFinish == 0) {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            // A missing cardFlag defaults to "00", which is 0 and continues to the
                            // open-period query. 1 opens card binding, 2 shows the tooltip and
                            // leaves, 4 shows the message, and other values do nothing.
                            int cardFlag = Integer.parseInt(json.optString("cardFlag", "00"));
                            String resultMesg2 = json.optString("resultMesg");
                            String tooltip = json.optString("tooltip");
                            switch (cardFlag) {
                                case 0:
                                    ifOpenFlag();
                                    break;
                                case 1:
                                    Intent it = new Intent(bContext, NewOciBankCardFourActivity.class);
                                    it.putExtra("applyNo", mApplyNo);
                                    startActivity(it);
                                    break;
                                case 2:
                                    // This tooltip comes from the card list reply, while case 5
                                    // takes its tooltip from the stored status reply.
                                    showMsg("提示", tooltip, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NewApplyActivity.this.goToHomeActivity(false, true);
                                            NewApplyActivity.this.finish();
                                        }
                                    });
                                    break;
                                case 4:
                                    showMsg(resultMesg2);
                                    break;
                            }
                        } else {
                            show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // A missing openFlag defaults to "00", which is 0 and routes on the stored
                        // completion status.
                        int openFlag = Integer.parseInt(json.optString("openFlag", "00"));
                        String result = json.optString("resultMesg");
                        String tooltip = mData != null ? mData.optString("tooltip") : "";
                        switch (openFlag) {
                            case 0:
                                // "0400" opens bank card entry and "0501" opens the password
                                // screen with first argument 0, where the check reply uses 1. Any
                                // other status does nothing.
                                if ("0400".equals(mCompleteSts)) {   //银行卡信息
                                    Intent it = new Intent(NewApplyActivity.this, NewApplyCardActivity.class);
                                    it.putExtra("applyNo", mApplyNo);
                                    startActivity(it);
                                } else if ("0501".equals(mCompleteSts)) {   //确认信息
                                    goToPwdActivity(0, mApplyNo, NewApplyActivity.class.getName());
                                }
                                break;
                            case 1:
                                // A closed period shows the tooltip; tapping it goes home and
                                // finishes this activity.
                                showMsg("提示", tooltip, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewApplyActivity.this.goToHomeActivity(false, true);
                                        NewApplyActivity.this.finish();
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // After the default back handling, the activity also navigates home and finishes
        // explicitly.
        super.onBackPressed();
        goToHomeActivity(true);
        finish();
    }

    @Override
    public UIHandler getUIHandler() {
        // Every post in this activity passes this handler, so all replies come back to mHandler.
        return mHandler;
    }
}
