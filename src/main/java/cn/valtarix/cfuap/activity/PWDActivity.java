/*
 * Drives one trade-password screen whose behaviour is chosen by the MODE_FLAG intent extra. In the
 * set, reset and edit modes it takes a new password twice and submits it; in the edit-check,
 * credit-apply and lend modes it takes the password once and sends it for server verification. The
 * PasswordView hands each finished entry to inputFinish, which uses modeFlag and step to decide
 * whether to store the entry, compare it with the stored one, or post it to an endpoint with an
 * integer code. mUIHandler switches on msg.what to parse the JSON reply, then updates the hint or
 * navigates. modeFlag, step and hashStepOne are shared by the input callback, the handler and
 * onActivityResult; modeFlag stays at -1, which matches no mode, until loadData reads the extra.
 */
package cn.valtarix.cfuap.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.passwordview.PasswordView;

import org.json.JSONException;
import org.json.JSONObject;

public class PWDActivity extends BaseActivity {
    //申请项目编号
    private String applyNo;

    //设置密码
    public static final int MODE_SET_PWD = 0;
    //在验证密码模式下,这个是指额度中申请密码验证
    public static final int MODE_VERIFY_PWD_APPLY = 1;
    //在验证密码模式下,这个是指借款密码验证
    public static final int MODE_VERIFY_PWD_LEND = 2;
    //重置密码
    public static final int MODE_RESET_PWD = 3;
    //修改密码
    public static final int MODE_EDIT_PWD = 4;
    //修改密码前的原密码验证
    public static final int MODE_EDIT_CHECK_PWD = 5;

    //标示，这个标示是用来标示是在验证密码，还是在设置密码，或者是在改密码
    private int modeFlag = -1;
    //第几次密码输入
    private int step = 1;
    //两步中第一步的输出值
    private String hashStepOne;
    /**
     * Warning icon beside the hint, switched between the gray prompt drawable and the red error
     * drawable.
     */
    ImageView waring;
    /**
     * Prompt text under the keypad, filled by setHint for normal prompts and directly by the
     * handler with server messages.
     */
    TextView hint;

    /**
     * Fully qualified class name of the calling activity, read from the intent; back(), the
     * success replies and the SMS result all build an explicit ComponentName from it.
     */
    private String activityName;

    @Override
    public void initView() {
        // The public key is set on the view before any input; each finished entry then yields a
        // data value used for local comparison and a sign value that is sent to the server.
        mPasswordView = (PasswordView) findViewById(R.id.password_view);
        mPasswordView.setPublicKey(StaffsManager.newInstance().getPwdPublicKey());
        mPasswordView.setListener(new PasswordView.KeyboardChangeListener() {
            @Override
            public void showKeyBoard() {
                Log.e("--111--PasswordView---", "showKeyBoard");
            }

            @Override
            public void hideKeyBoard() {
                Log.e("--111--PasswordView---", "hideKeyBoard");
            }

            @Override
            public void inputChange(int pwdLength) {
                Log.i("PasswordView", "inputChange  " + pwdLength);
                // Fires on the first digit of a new entry, so a red error message from a failed
                // attempt reverts to the gray prompt as soon as the user starts typing again.
                if(pwdLength == 1){
                    setHint();
                }
            }

            @Override
            public void inputFinish(String data, String sign) {
                Log.e("--111--PasswordView---", "inputFinish");

                // The three two-entry modes share one flow. For example, in MODE_SET_PWD step 1
                // stores data in hashStepOne, clears the pad and moves to step 2; at step 2 a
                // matching data value submits the second entry's sign, while a mismatch shows the
                // mismatch text and resetWaringPWD sends the user back to step 1.
                if (modeFlag == MODE_SET_PWD) {
                    if (step == 1) {
                        hashStepOne = data;
                        mPasswordView.clearInputView();
                        step++;
                        setStepTitle();
                        setHint();
                    } else if (step == 2) {
                        // Only the data values are compared; the sign is not part of the match.
                        if (data.equals(hashStepOne)) {
                            setPWD(sign);
                        } else {
                            hint.setText("两次输入的密码不一致，请重新设置");
                            resetWaringPWD();
                        }
                    }
                } else if (modeFlag == MODE_RESET_PWD) {
                    if (step == 1) {
                        hashStepOne = data;
                        mPasswordView.clearInputView();
                        step++;
                        setStepTitle();
                        setHint();
                    } else if (step == 2) {
                        if (data.equals(hashStepOne)) {
                            resetPWD(sign);
                        } else {
                            hint.setText("两次输入的密码不一致，请重新设置");
                            resetWaringPWD();
                        }
                    }
                } else if (modeFlag == MODE_EDIT_PWD) {
                    if (step == 1) {
                        hashStepOne = data;
                        mPasswordView.clearInputView();
                        step++;
                        setStepTitle();
                        setHint();
                    } else if (step == 2) {
                        if (data.equals(hashStepOne)) {
                            editPWD(sign);
                        } else {
                            hint.setText("两次输入的密码不一致，请重新设置");
                            resetWaringPWD();
                        }
                    }
                }else if (modeFlag == MODE_EDIT_CHECK_PWD) {
                    editCheckPWD(sign);
                } else if (modeFlag == MODE_VERIFY_PWD_LEND) {
                    verifyLendPWD(sign);
                } else if (modeFlag == MODE_VERIFY_PWD_APPLY) {
                    verifyApplyPWD(sign);
                }

            }
        });
        // The toolbar back button and onBackPressed both route through chooseExist, so both leave
        // the screen in the same mode-dependent way.
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseExist();
            }
        });
        waring = (ImageView) findViewById(R.id.ic_waring);
        hint = (TextView) findViewById(R.id.hint);
    }

    /**
     * Puts the screen into the error state and restarts the two-entry flow at step 1 with
     * hashStepOne emptied. It leaves the hint text alone, so callers set the error message first;
     * calling setHint here would overwrite that message with the gray prompt.
     */
    private void resetWaringPWD() {
        waring.setImageResource(R.drawable.staff_waring_red);
        hint.setTextColor(getResources().getColor(R.color.red_FA3B3B));
        mPasswordView.clearInputView();
        step = 1;
        hashStepOne = "";
        setStepTitle();
    }

    /**
     * Writes the gray prompt for the current modeFlag and step. The three two-entry modes share
     * the step-1 and step-2 texts, and the three single-entry modes share one text. A modeFlag
     * outside 0 to 5 leaves the hint untouched.
     */
    private void setHint() {
        if (modeFlag == MODE_SET_PWD) {
            if (step == 1) {
                waring.setImageResource(R.drawable.staff_waring_gary);
                hint.setText("请设置交易密码，用于身份验证。");
                hint.setTextColor(getResources().getColor(R.color.gray_bg));
            } else if (step == 2) {
                waring.setImageResource(R.drawable.staff_waring_gary);
                hint.setText("请再次输入以确认");
                hint.setTextColor(getResources().getColor(R.color.gray_bg));
            }
        } else if (modeFlag == MODE_RESET_PWD) {
            if (step == 1) {
                waring.setImageResource(R.drawable.staff_waring_gary);
                hint.setText("请设置交易密码，用于身份验证。");
                hint.setTextColor(getResources().getColor(R.color.gray_bg));
            } else if (step == 2) {
                waring.setImageResource(R.drawable.staff_waring_gary);
                hint.setText("请再次输入以确认");
                hint.setTextColor(getResources().getColor(R.color.gray_bg));
            }
        } else if (modeFlag == MODE_EDIT_PWD) {
            if (step == 1) {
                waring.setImageResource(R.drawable.staff_waring_gary);
                hint.setText("请设置交易密码，用于身份验证。");
                hint.setTextColor(getResources().getColor(R.color.gray_bg));
            } else if (step == 2) {
                waring.setImageResource(R.drawable.staff_waring_gary);
                hint.setText("请再次输入以确认");
                hint.setTextColor(getResources().getColor(R.color.gray_bg));
            }
        }else if (modeFlag == MODE_EDIT_CHECK_PWD) {
            waring.setImageResource(R.drawable.staff_waring_gary);
            hint.setText("请输入交易密码，完成身份验证。");
            hint.setTextColor(getResources().getColor(R.color.gray_bg));
        } else if (modeFlag == MODE_VERIFY_PWD_LEND) {
            waring.setImageResource(R.drawable.staff_waring_gary);
            hint.setText("请输入交易密码，完成身份验证。");
            hint.setTextColor(getResources().getColor(R.color.gray_bg));
        } else if (modeFlag == MODE_VERIFY_PWD_APPLY) {
            waring.setImageResource(R.drawable.staff_waring_gary);
            hint.setText("请输入交易密码，完成身份验证。");
            hint.setTextColor(getResources().getColor(R.color.gray_bg));
        }
    }

    @Override
    public void loadData() {
        // A missing MODE_FLAG extra falls back to MODE_VERIFY_PWD_APPLY. applyNo and activityName
        // may be null when the caller omits them.
        modeFlag = getIntent().getIntExtra("MODE_FLAG", MODE_VERIFY_PWD_APPLY);
        applyNo = getIntent().getStringExtra("applyNo");
        activityName = getIntent().getStringExtra("activityName");
        // Resetting step before setStepTitle and setHint makes both show the first-entry texts for
        // the chosen mode.
        step = 1;
        setStepTitle();
        setHint();
    }

    /**
     * Returns to the caller named by activityName. CLEAR_TOP with SINGLE_TOP brings an existing
     * instance of that activity to the front and clears the activities above it in the task, this
     * one included, instead of creating a new copy. pwdStatus reports whether the password step
     * succeeded.
     */
    private void back(boolean pwdStatus) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(bContext,activityName));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only NewApplyActivity also receives applyStatus=true on this path.
        if(activityName.equals("cn.valtarix.cfuap.activity.NewApplyActivity")){
            intent.putExtra("applyStatus", true);
        }
        intent.putExtra("pwdStatus", pwdStatus);
        startActivity(intent);
    }


    @Override
    public void loadWebView() {

    }

    /**
     * Back handling depends on the mode. Set mode first asks for confirmation (the message warns
     * that giving up makes card binding fail) and goes back with pwdStatus false only on confirm.
     * Reset, edit and edit-check open the password-operation screen, and the two verify modes
     * return to the caller at once with false.
     */
    private void chooseExist() {
        if (modeFlag == MODE_SET_PWD) {
            showMsg(null,"放弃设置交易密码会导致绑卡失败，确认放弃设置？",true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back(false);
                }
            });

        } else if (modeFlag == MODE_RESET_PWD) {
            goToNewPwdOperationActivity();
        } else if (modeFlag == MODE_EDIT_PWD) {
            goToNewPwdOperationActivity();
        } else if (modeFlag == MODE_EDIT_CHECK_PWD) {
            goToNewPwdOperationActivity();
        } else if (modeFlag == MODE_VERIFY_PWD_LEND) {
            back(false);
        } else if (modeFlag == MODE_VERIFY_PWD_APPLY) {
            back(false);
        }
    }

    @Override
    public void onBackPressed() {
        chooseExist();
    }

    /**
     * Starts this same activity with CLEAR_TOP and SINGLE_TOP and no extras. Because this activity
     * is already on top, the intent reaches the running instance instead of creating a new one.
     * Every submit method calls it before showing the loading dialog.
     */
    private void hidePWDKeyboard() {
        Intent intent = new Intent(bContext, PWDActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Sends applyNo with the sign of the confirmed entry. Code 1 is the value the handler's first
     * case switches on, where setPwdResult is read.
     */
    private void setPWD(String pwdSign) {
        hidePWDKeyboard();
        showLoadDialog();
        JSONObject js = JSONUtil.StringToJson(new String[]{"applyNo", "pwdSign"},
                new String[]{applyNo, pwdSign});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/setPwdSign"), js, new int[]{1});
    }

    /**
     * Sets the toolbar title from modeFlag and step. Set mode uses the set/confirm pair, reset and
     * edit share the new-password pair, and the verify modes each have a single title.
     */
    private void setStepTitle() {
        if (modeFlag == MODE_SET_PWD) {
            if (step == 1) {
                setTopTitle("设置交易密码");
            } else if (step == 2) {
                setTopTitle("确认交易密码");
            }
        } else if (modeFlag == MODE_RESET_PWD) {
            if (step == 1) {
                setTopTitle("设置新交易密码");
            } else if (step == 2) {
                setTopTitle("确认新交易密码");
            }
        } else if (modeFlag == MODE_EDIT_PWD) {
            if (step == 1) {
                setTopTitle("设置新交易密码");
            } else if (step == 2) {
                setTopTitle("确认新交易密码");
            }
        } else if (modeFlag == MODE_EDIT_CHECK_PWD) {
            setTopTitle("验证原交易密码");
        } else if (modeFlag == MODE_VERIFY_PWD_APPLY) {
            setTopTitle("验证交易密码");
        } else if (modeFlag == MODE_VERIFY_PWD_LEND) {
            setTopTitle("验证交易密码");
        }
    }

    /**
     * Sends only the sign, without applyNo. The code is the value of MODE_EDIT_PWD (4), so the
     * reply is parsed in the handler case labelled MODE_EDIT_PWD, not in one labelled by the reset
     * mode.
     */
    private void resetPWD(String pwdSign) {
        hidePWDKeyboard();
        showLoadDialog();
        JSONObject js = JSONUtil.StringToJson(new String[]{"pwdSign"},
                new String[]{pwdSign});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/resetPwdSign"), js, new int[]{MODE_EDIT_PWD});
    }

    /**
     * The sign goes out under the key pwdData. Code 6 matches the handler case written as
     * MODE_EDIT_CHECK_PWD + 1.
     */
    private void editCheckPWD(String pwdData) {
        hidePWDKeyboard();
        showLoadDialog();
        JSONObject js = JSONUtil.StringToJson(new String[]{"pwdData"},
                new String[]{pwdData});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/pwdCheckResult"), js, new int[]{6});
    }

    /**
     * Code 5 equals MODE_EDIT_CHECK_PWD, so the reply of this edit submission is parsed in the
     * case with that label.
     */
    private void editPWD(String pwdData) {
        hidePWDKeyboard();
        showLoadDialog();
        JSONObject js = JSONUtil.StringToJson(new String[]{"pwdSign"},
                new String[]{pwdData});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/updatePwdSign"), js, new int[]{5});
    }

    /**
     * Sends applyNo, the sign and the fixed checkType "01". The code is the value of
     * MODE_RESET_PWD (3), so the reply lands in the case labelled MODE_RESET_PWD.
     */
    private void verifyApplyPWD(String pwdData) {
        Log.e("--->", "额度申请密码验证");
        hidePWDKeyboard();
        showLoadDialog();
        JSONObject js = JSONUtil.StringToJson(new String[]{"applyNo", "pwdData", "checkType"},
                new String[]{applyNo, pwdData, "01" });
        NetWorkHelper.post(getUIHandler(), URL.getComMethod(
                "credit/submitPwdCheckResult"), js, new int[]{MODE_RESET_PWD});
    }

    /**
     * Sends applyNo with the sign under pwdSign. The code is MODE_VERIFY_PWD_LEND (2), which also
     * names its handler case.
     */
    private void verifyLendPWD(String pwdData) {
        Log.e("--->", "借款密码验证");
        hidePWDKeyboard();
        showLoadDialog();
        JSONObject js = JSONUtil.StringToJson(new String[]{"applyNo", "pwdSign"},
                new String[]{applyNo, pwdData});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("borrow/submitPwdCheck"), js, new int[]{MODE_VERIFY_PWD_LEND});
    }

    @Override
    public Object getJsObject() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_pwd;
    }

    private PasswordView mPasswordView;

    /**
     * Values of setPwdResult in the reply to the set-password request.
     */
    private static final int Verify_Result_Right = 1;
    private static final int Verify_Result_Wrong = 2;
    private static final int Verify_Result_Lock = 3;

    /**
     * Every message first closes the loading dialog opened by the submit methods, including
     * messages whose reply matches no branch, which leaves the screen idle.
     */
    private UIHandler mUIHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
                case 1: {
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        String setPwdResult = result.optString("setPwdResult");
                        String resultMesg = result.optString("resultMesg");
                        // setPwdResult 1 opens the new-apply screen. Values 2 and 3 show the
                        // server message, restart at step 1 and reopen the keypad. Any other
                        // number does nothing, and an empty or non-numeric value throws
                        // NumberFormatException, which is only logged.
                        switch (Integer.parseInt(setPwdResult)) {
                            case Verify_Result_Right:
                                goToNewApplyActivity(true);
                                break;
                            case Verify_Result_Wrong:
                                hint.setText(resultMesg);
                                resetWaringPWD();
                                mPasswordView.showKeyBoard();
                                break;
                            case Verify_Result_Lock:
                                hint.setText(resultMesg);
                                resetWaringPWD();
                                mPasswordView.showKeyBoard();
                                break;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        Log.e("异常");
                    }
                }
                break;

                // Reply to the credit-apply verification. A lock value of 1 shows the message and
                // goes home when the user taps OK. Otherwise checkResult 0 clears the pad and
                // shows the message in red for another try, and 1 returns to the caller with
                // pwdStatus true. Unlike back(), this path adds no applyStatus extra. An empty
                // checkResult changes nothing.
                case MODE_RESET_PWD: {
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        String checkResult = result.optString("checkResult");
                        String isLock = result.optString("isLock");
                        String resultMesg = result.optString("resultMesg");
                        //被锁定
                        if (!StringUtil.isEmpty(isLock)
                                && Integer.parseInt(isLock) == 1) {
                            showMsg(resultMesg, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goToHomeActivity(true);
                                }
                            });
                        } else {
                            if (!StringUtil.isEmpty(checkResult)) {
                                switch (Integer.parseInt(checkResult)) {
                                    case 0:
                                        mPasswordView.clearInputView();
                                        mPasswordView.showKeyBoard();
                                        waring.setImageResource(R.drawable.staff_waring_red);
                                        hint.setTextColor(getResources().getColor(R.color.red_FA3B3B));
                                        hint.setText(resultMesg);
                                        break;
                                    case 1: {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName(bContext,activityName));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("pwdStatus", true);
                                        startActivity(intent);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("异常");
                    }
                }
                break;

                // Reply to the reset request. A non-empty windControl shows the text under the
                // resultMsg key, which is not the resultMesg key read above, and calls
                // setNewToken. Otherwise both the "07" branch and the other branch show resultMesg
                // and open the password-operation screen on OK.
                case MODE_EDIT_PWD: {
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        String setPwdResult = result.optString("setPwdResult");
                        String resultMesg = result.optString("resultMesg");
                        String windControl = result.optString("windControl");

                        if (!TextUtils.isEmpty(windControl)) {
                            String resultMsg = result.optString("resultMsg");
                            showMsg(resultMsg);
                            setNewToken();
                        } else {
                            if (setPwdResult.equals("07")) {
                                showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        goToPwdOperationActivity();
                                    }
                                });
                            } else {
                                showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        goToPwdOperationActivity();
                                    }
                                });
                            }
                        }

                    } catch (JSONException e) {
                        Log.e("异常");
                    }
                }
                break;
                // Reply to the edit submission. It has the same shape as the reset reply, and here
                // "04" is the value compared; both branches again lead to the password-operation
                // screen.
                case MODE_EDIT_CHECK_PWD: {
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        String setPwdResult = result.optString("setPwdResult");
                        String resultMesg = result.optString("resultMesg");
                        String windControl = result.optString("windControl");

                        if (!TextUtils.isEmpty(windControl)) {
                            String resultMsg = result.optString("resultMsg");
                            showMsg(resultMsg);
                            setNewToken();
                        } else {
                            if (setPwdResult.equals("04")) {
                                showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        goToPwdOperationActivity();
                                    }
                                });
                            } else {
                                showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        goToPwdOperationActivity();
                                    }
                                });
                            }
                        }

                    } catch (JSONException e) {
                        Log.e("异常");
                    }
                }
                break;
                // Reply to the original-password check before an edit.
                case MODE_EDIT_CHECK_PWD + 1: {
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        String checkResult = result.optString("checkResult");
                        String isLock = result.optString("isLock");
                        String resultMesg = result.optString("resultMesg");

                        // Locked means isLock is 1: show the message and open the
                        // password-operation screen on OK.
                        if (!StringUtil.isEmpty(isLock) && Integer.parseInt(isLock) == 1) {
                            showMsg(resultMesg, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goToPwdOperationActivity();
                                }
                            });
                        } else if (checkResult.equals("03")) {
                            goToSMSActivity("", "", "VerifyPhone_Type_EditPwd", 2);
                        } else {
                            // Any other result keeps check mode and shows the server message in
                            // red so the user can retry.
                            modeFlag = MODE_EDIT_CHECK_PWD;
                            mPasswordView.clearInputView();
                            mPasswordView.showKeyBoard();
                            waring.setImageResource(R.drawable.staff_waring_red);
                            hint.setTextColor(getResources().getColor(R.color.red_FA3B3B));
                            hint.setText(resultMesg);
                        }
                    } catch (JSONException e) {
                        Log.e("异常");
                    }
                }
                break;
                // Reply to the lend verification. A lock value of 1 shows the message and goes
                // home on OK.
                case MODE_VERIFY_PWD_LEND: {
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        String checkResult = result.optString("checkResult");
                        String isLock = result.optString("isLock");
                        String resultMesg = result.optString("resultMesg");
                        //被锁定
                        if (!StringUtil.isEmpty(isLock)
                                && Integer.parseInt(isLock) == 1) {
                            showMsg(resultMesg, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goToHomeActivity(true);
                                }
                            });
                        } else {
                            if (!StringUtil.isEmpty(checkResult)) {
                                switch (Integer.parseInt(checkResult)) {
                                    // checkResult 1 clears the pad and shows the server message in
                                    // red for a retry.
                                    case 1:
                                        mPasswordView.clearInputView();
                                        mPasswordView.showKeyBoard();
                                        waring.setImageResource(R.drawable.staff_waring_red);
                                        hint.setTextColor(getResources().getColor(R.color.red_FA3B3B));
                                        hint.setText(resultMesg);
                                        break;
                                    case 2: {
                                        // checkResult 2 opens SMS verification for the mobile
                                        // number in the reply with request code 1, whose success
                                        // is handled in onActivityResult.
                                        String phoneNo = result.optString("mobile");
                                        goToSMSActivity(phoneNo, applyNo, "VerifyPhone_Type_Lend", 1);
                                    }
                                    break;
                                    // checkResult 3 branches on acceptResult. "03" returns to the
                                    // caller with pwdStatus true after OK, and any other non-empty
                                    // value goes home after OK. An empty acceptResult shows
                                    // nothing and leaves the screen as it is.
                                    case 3: {
                                        String acceptResult = result.optString("acceptResult");
                                        if (!TextUtils.isEmpty(acceptResult)) {
                                            if (acceptResult.equals("02")) {
                                                showMsg(resultMesg, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        goToHomeActivity(true);
                                                    }
                                                });
                                            } else if (acceptResult.equals("03")) {
                                                showMsg(resultMesg, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent = new Intent();
                                                        intent.setComponent(new ComponentName(bContext,activityName));
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        intent.putExtra("pwdStatus", true);
                                                        startActivity(intent);
                                                    }
                                                });

                                            } else {
                                                showMsg(resultMesg, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        goToHomeActivity(true);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    break;
                                    // checkResult 4 shows the message and goes home on OK.
                                    case 4: {
                                        showMsg(resultMesg, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                goToHomeActivity(true);
                                            }
                                        });
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("异常");
                    }
                }
                break;

                case 0:
                    //网络异常
                    if (msg.arg1 == 2) {
                        if (msg.arg2 == NetWorkHelper.Error_Net || msg.arg2 == NetWorkHelper.Error_Server) {
                            showMsg("网络异常，请先检查借还清单，确认借款是否成功", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goToHomeActivity(true);
                                }
                            });
                        } else {
                            requestFail(msg);
                        }
                    } else {
                        requestFail(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Supplied to NetWorkHelper.post by every submit method, so every reply of this screen arrives
     * in mUIHandler.
     */
    @Override
    public UIHandler getUIHandler() {
        return mUIHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            //短信验证通过后
            if (requestCode == 1) {
                //跳转页面
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(bContext,activityName));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("pwdStatus", true);
                startActivity(intent);
            } else if (requestCode == 2) {
                modeFlag = MODE_EDIT_PWD;
                mPasswordView.clearInputView();
                mPasswordView.showKeyBoard();
                step = 1;
                setHint();
                setStepTitle();
            }
        }
    }
}
