/*
 * Runs the identity-verification step of a credit application, shown as a web page whose step
 * flags are set from native code. Each page load queries the waiting application. The reply is
 * kept in applyCreditJson, and its completeSts code sets hasCompleteStep, the two password flags
 * and the three step indicators sent to the page. The card, face and information actions open
 * native screens or the face detector, and a face result is uploaded before the status is queried
 * again. Confirming runs a pre-check, then a password screen, an optional SMS check and finally
 * the submit. One handler receives every reply and routes it by the request code given with each
 * post.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.DetectEngine;
import cn.com.valtarix.facedetector.LivenessActivity;
import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.IdentifyCheckJS;
import cn.valtarix.cfuap.inter.IdentityCheckCallBack;
import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份校验
 */
public class IdentityCheckActivity extends BaseActivity implements IdentityCheckCallBack {

    /**
     * The last waiting-application reply, which supplies applyNo to every later request and
     * screen. It is null until the first status reply. submitApplyCredit, submitApplyCreditCheck
     * and checkPWD read it without a null check, so they need that reply first.
     */
    private JSONObject applyCreditJson;
    /**
     * Protocol-agreement value passed in by comfirmApply and sent with both the pre-check and the
     * submit.
     */
    private String agree;
    /**
     * Together with isDirectSetPWD, decides which screen bindBankCard opens; parseStep sets both
     * flags from completeSts.
     */
    private boolean isCheckPwd;
    private boolean isDirectSetPWD;
    /**
     * Set by the pre-check reply: true for checkResult 1, false for 0. It decides whether a
     * returning password screen leads to the SMS check or straight to the submit.
     */
    private boolean isNeedCheckSMS;

    /**
     * Progress level set by parseStep: 0 before the card check, 1 after the card, 2 after the
     * face, 3 after the information. onNewIntent acts only on levels 0 and 3.
     */
    private int hasCompleteStep = 0;

    @Override
    public int getLayoutId() {

        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        // With both flags false, bindBankCard opens account verification until a status reply
        // changes them.
        isCheckPwd = false;
        isDirectSetPWD = false;
    }


    private void setData(android.os.Message msg) {

        try {
            applyCreditJson = new JSONObject(msg.obj.toString());
            // hasApply 0, or the "00" default when the key is missing, clears all three steps; 1
            // runs parseStep; any other number leaves the page unchanged.
            switch (Integer.parseInt(applyCreditJson.optString("hasApply", "00"))) {
                case 0:
                    setStep(0, 0, 0);
                    break;
                case 1:
                    parseStep();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public UIHandler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public Object getJsObject() {
        return new IdentifyCheckJS(this, this, mWebView);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("identifyVerification.html"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int status = intent.getIntExtra("status", 0);
        // A returning screen that sends status 1 or 3 makes the application status load again.
        if (status == 1 || status == 3) {
            loadStatus();
        }
        boolean pwdStatus = intent.getBooleanExtra("pwdStatus", false);
        // pwdStatus reports success from a password screen. At level 0 the status is reloaded. At
        // level 3 the flow moves on to the SMS check or the submit, as isNeedCheckSMS decides.
        // Levels 1 and 2 ignore it.
        if (pwdStatus) {
            if (hasCompleteStep == 0) {
                loadStatus();
            } else if (hasCompleteStep == 3) {
                if (isNeedCheckSMS) {
                    // The final 1 matches the request code that onActivityResult checks before it
                    // submits.
                    goToSMSActivity("", applyCreditJson.optString("applyNo"), "VerifyPhone_Type_Main", 1);
                } else {
                    submitApplyCredit();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 1, the code passed when the SMS check starts, leads to
        // the submit.
        if (resultCode == RESULT_OK && requestCode == 1) {
            submitApplyCredit();
        }
    }

    @Override
    public void bindBankCard() {
        if (applyCreditJson != null) {
            // isCheckPwd true and isDirectSetPWD false open card selection. The reverse opens
            // password setup with MODE_FLAG 0. Both false open account verification. Both true, as
            // set by completeSts 102 or 200, open nothing.
            if (isCheckPwd && !isDirectSetPWD) {
                goToSelectCardActivity("Card_Type_Other", applyCreditJson.optString("applyNo"));
            } else if (!isCheckPwd && isDirectSetPWD) {
                Intent intent = new Intent(bContext, PWDActivity.class);
                intent.putExtra("MODE_FLAG", 0);
                intent.putExtra("applyNo", applyCreditJson.optString("applyNo"));
                intent.putExtra("activityName", IdentityCheckActivity.class.getName());
                startActivity(intent);
            } else if (!isCheckPwd && !isDirectSetPWD) {
                Intent intent = new Intent(bContext, VerifyAccountActivity.class);
                intent.putExtra("applyNo", applyCreditJson.optString("applyNo"));
                startActivity(intent);
            }
        }

    }

    @Override
    public void faceRecognition() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is registered before the liveness screen starts, so the detection
                // result has a receiver.
                DetectEngine.getInstance().setDetectCallback(new DetectCallback() {
                    @Override
                    public void notifyDetectResult(int resultCode, String resultMsg, String resultBase64) {
                        // Any non-zero code only shows a message. On 0 the engine is acknowledged,
                        // and the image is uploaded with its newlines stripped.
                        if (resultCode != 0) {
                            showMsg("人脸识别失败，请稍后重试。");
                        } else {
                            DetectEngine.getInstance().sendFeedBack(0, "人脸识别返回成功");
                            upload(resultBase64.replaceAll("\\n", ""));
                        }
                    }
                });
                Intent it = new Intent(bContext, LivenessActivity.class);
                startActivity(it);//启动检测

            }
        });

    }

    @Override
    public void completeInformation() {
        // Does nothing before the first status reply has set applyCreditJson.
        if (applyCreditJson != null) {
            Intent intent = new Intent(bContext, PerfectInformationActivity.class);
            intent.putExtra("applyNo", applyCreditJson.optString("applyNo"));
            startActivity(intent);
        }

    }


    /**
     * Sends the three flags as strings under identifyVerifyStatus; for example, setStep(1, 1, 0)
     * sends bankCardStatus "1", faceRecognition "1" and completeInfo "0".
     */
    private void setStep(int bankCardStatus, int faceRecognitionStatus, int completeInfoStatus) {
        JSONObject json = new JSONObject();
        try {
            json.put("bankCardStatus", bankCardStatus + "");
            json.put("faceRecognition", faceRecognitionStatus + "");
            json.put("completeInfo", completeInfoStatus + "");
            androidSetDataToJS(mWebView, "identifyVerifyStatus", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析流程
     */
    private void parseStep() {
        if (applyCreditJson != null) {
            String msgStr = applyCreditJson.optString("resultMesg");
            // completeSts is parsed as a decimal number, so the default "0100" and a reply of
            // "100" both become 100. Codes 201, 300 and 301 leave the two password flags as they
            // were. Code 105 and any unlisted code change no state.
            int completeStep = Integer.parseInt(applyCreditJson.optString("completeSts", "0100"));
            switch (completeStep) {
                case 100:     //客户可保留别的借款，可新增银行卡，未输入密码
                    hasCompleteStep = 0;
                    isDirectSetPWD = false;
                    isCheckPwd = false;
                    setStep(0, 0, 0);
                    break;
                case 101:     //客户可保留别的借款，可新增银行卡，已输入密码
                    isDirectSetPWD = true;
                    isCheckPwd = false;
                    hasCompleteStep = 0;
                    setStep(0, 0, 0);
                    break;
                case 102:     //银行卡校验通过
                    hasCompleteStep = 1;
                    isDirectSetPWD = true;
                    isCheckPwd = true;
                    setStep(1, 0, 0);
                    break;
                case 103:     //用户保留别的借据，银行卡存在,密码校验通过
                    hasCompleteStep = 0;
                    isDirectSetPWD = false;
                    isCheckPwd = true;
                    setStep(0, 0, 0);
                    break;
                case 104:     //客户有生效的额度且有在途交易，终止本次操作（正常不会存在该场景）
                    // Shows the server message and goes home only when the user taps it; no step
                    // state changes.
                    showMsg(msgStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToHomeActivity(true);
                        }
                    });
                    break;
                case 105:     //客户有生效的额度无在途交易，不允许跳转本页面（正常不会进入该场景）
                    break;
                case 200:     //银行卡校验通过
                    hasCompleteStep = 1;
                    isDirectSetPWD = true;
                    isCheckPwd = true;
                    setStep(1, 0, 0);
                    break;
                case 201:     //人脸识别校验通过
                    hasCompleteStep = 2;
                    setStep(1, 1, 0);
                    break;
                case 300:     //人脸识别校验通过
                    hasCompleteStep = 2;
                    setStep(1, 1, 0);
                    break;
                case 301:     //补齐基本信息通过
                    hasCompleteStep = 3;
                    setStep(1, 1, 1);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 上传人脸识别信息
     */
    private void upload(String str) {
        if (applyCreditJson != null) {
            showLoadDialog();
            // The device ID goes out as an MD5 hash, and request code 3 routes the reply to the
            // face-result case.
            JSONObject json = JSONUtil.StringToJson(new String[]{"applyNo", "faceBase64", "deviceId"}, new String[]{applyCreditJson.optString("applyNo"), str, StringUtil.MD5(AppUtil.getDeviceId(bContext))});
            NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/verifyPersonFace"), json, new int[]{3});
        }
    }

    /**
     * 申请单状态
     */
    private void loadStatus() {
        showLoadDialog();
        JSONObject json = JSONUtil.StringToJson(new String[]{}, new String[]{});
        // Sends an empty body; request code 1 routes the reply to setData.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/queryWatingApplyCredit"), json, new int[]{1});
    }

    @Override
    public void comfirmApply(String agree) {
        this.agree = agree;
        submitApplyCreditCheck();
    }

    /**
     * 提交申请
     */
    private void submitApplyCredit() {
        showLoadDialog();
        // Its reply arrives as code 2, where each accessResult from 0 to 5 shows the message and
        // goes home on tap.
        JSONObject json = JSONUtil.StringToJson(new String[]{"applyNo", "agreeProtocol"}, new String[]{applyCreditJson.optString("applyNo"), agree});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/submitApplyCredit"), json, new int[]{2});
    }

    private void submitApplyCreditCheck() {
        showLoadDialog();
        JSONObject json = JSONUtil.StringToJson(new String[]{"applyNo", "agreeProtocol"}, new String[]{applyCreditJson.optString("applyNo"), agree});
        // Runs before the password screen; its reply arrives as code 4, which sets isNeedCheckSMS
        // and calls checkPWD.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/submitApplyCreditCheck"), json, new int[]{4});
    }

    private void checkPWD() {
        Intent intent = new Intent(bContext, PWDActivity.class);
        // MODE_FLAG 1 here, against 0 in bindBankCard; this activity then handles the result
        // through pwdStatus in onNewIntent.
        intent.putExtra("MODE_FLAG", 1);
        intent.putExtra("applyNo", applyCreditJson.optString("applyNo"));
        intent.putExtra("activityName", IdentityCheckActivity.class.getName());
        startActivity(intent);

    }

    @Override
    public void onPageFinish() {
        // Each page load queries the status again, so the step flags follow the server.
        loadStatus();
    }

    @Override
    public void alert(String message) {
        showMsg(message);
    }

    @Override
    public void commonQuestion() {
    }

    @Override
    public void debitInstruction() {
    }

    @Override
    public void loadData() {
    }


    private UIHandler mUIHandler = new UIHandler() {
        protected void handleUIMessage(android.os.Message msg) {
            // Closes the loading dialog for every reply, whether it succeeded or failed.
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:    //请求申请单状态
                    setData(msg);
                    break;
                case 2:    //提交申请结果
                    JSONObject jsb;
                    try {
                        jsb = new JSONObject(msg.obj.toString());
                        String accessResult = jsb.optString("accessResult");
                        // An empty accessResult ends handling without showing any message.
                        if (TextUtils.isEmpty(accessResult)) break;
                        String accessMesg = jsb.optString("accessMesg");
                        switch (Integer.parseInt(accessResult)) {
                            case 0:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 1:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 2:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 3:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 4:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToHomeActivity(true);
                                    }
                                });
                                break;
                            case 5:
                                showMsg(accessMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToHomeActivity(true);
                                    }
                                });
                                break;
                            default:
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 3:        //人脸识别结果
                    try {
                        JSONObject jobj = new JSONObject(msg.obj.toString());
                        // A missing verfiyResult defaults to "02", which parses to 2 and counts as
                        // a failure; 1 reloads the status so the steps advance.
                        String verfiyResult = jobj.optString("verfiyResult", "02");
                        switch (Integer.parseInt(verfiyResult)) {
                            case 1:
                                loadStatus();
                                break;
                            case 2:
                                showResultMesg(msg, "人脸识别失败，请重试");
                                break;
                            case 3:
                                showResultMesg(msg, "人脸识别失败，请重试");
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 4:        //校验是否锁定   isLock  checkResult
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        String checkResult = jsonObject.optString("checkResult");
                        // An empty checkResult makes the reply be ignored. isLock "1" shows the
                        // lock message with a return home, and checkResult is still evaluated
                        // afterwards.
                        if (!StringUtil.isEmpty(checkResult)) {
                            String errorTimes = jsonObject.optString("errorTimes");
                            String isLock = jsonObject.optString("isLock");
                            String resultMesg = jsonObject.optString("resultMesg");
                            if (!TextUtils.isEmpty(isLock)) {
                                if (isLock.equals("1")) {
                                    showMsg(resultMesg, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goToHomeActivity(true);
                                        }
                                    });
                                }
                            }

                            // 0 and 1 both open the password screen and differ only in whether the
                            // SMS check follows; 2 shows the message and goes home on tap.
                            switch (Integer.parseInt(checkResult)) {
                                case 0:
                                    isNeedCheckSMS = false;
                                    checkPWD();
                                    break;
                                case 1:
                                    isNeedCheckSMS = true;
                                    checkPWD();
                                    break;
                                case 2:

                                    showMsg(resultMesg, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goToHomeActivity(true);
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                default:
                    break;
            }
        }

        ;
    };
}
