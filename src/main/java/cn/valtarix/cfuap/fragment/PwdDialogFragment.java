/*
 * Shows a transaction-password dialog that works in one of three modes chosen by the type
 * argument: overdue repayment, not-overdue repayment, or binding a card account. initView copies
 * the arguments set by newInstance into fields. Card mode parses the account fields from the info
 * JSON straight away, while the two repayment modes parse it only when they submit. When the
 * PasswordView reports finished input, the commit method for the mode shows a loading dialog and
 * posts a JSON request tagged 1, 2 or 3. mHandler then closes the loader and branches on that same
 * tag, either showing a retry hint, broadcasting a pay status, opening the card manager or sending
 * the user home.
 */
package cn.valtarix.cfuap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.NewCardManagerActivity;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.passwordview.PasswordView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：用于 交易密码输入的弹框
 * @see cn.valtarix.cfuap.widget.passwordview.PasswordView
 */
public class PwdDialogFragment extends BaseDialogFragment {

    /**
     * PwdDialog_Type is the argument key, and the three Type values after it select the mode;
     * initView and inputFinish compare mPayType against them with equals.
     */
    public static final String PwdDialog_Type = "PwdDialog_Type";
    public static final String PwdDialog_Type_Ove = "PwdDialog_Type_Ove";
    public static final String PwdDialog_Type_Repay = "PwdDialog_Type_Repay";
    public static final String PwdDialog_Type_Card = "PwdDialog_Type_Card";

    /**
     * Argument keys for the rest of the payload. The value under PwdDialog_Info is JSON whose
     * shape depends on the mode: an array of loan ids for Repay, an object with an "overList"
     * array for Ove, and an object with account fields for Card.
     */
    public static final String PwdDialog_Info = "PwdDialog_Info";
    public static final String PwdDialog_CardNo = "PwdDialog_CardNo";
    public static final String PwdDialog_CardType = "PwdDialog_CardType";
    public static final String PwdDialog_Money = "PwdDialog_Money";

    private TextView mTvTitle;
    private ImageView mImgError;
    private TextView mTvError;

    private PasswordView mPwdView;
    private LinearLayout mImgPwd;
    private LinearLayout mMessageLayout;

    /**
     * Copies of the arguments, assigned in initView before anything else reads them.
     */
    private String mPayData;
    private String mPayType;
    private String mPayCardNo;
    private String mPayCardType;
    private String mPayMoney;

    //绑定卡账户信息
    private String applyNo;
    /**
     * Filled only in card mode. If the info JSON does not parse, all four fields become empty
     * strings, which makes commitCard return before sending. applyNo is not among the fields
     * commitCard checks, so it can be sent empty.
     */
    private String accountNo;
    private String accountName;
    private String accountLevel;

    /**
     * Keeps all five values in the arguments bundle rather than in fields, so the fragment can
     * read them again in initView. For example, an Ove dialog gets payData such as
     * {"overList":[...]} plus the card number, amount and card type.
     */
    public static PwdDialogFragment newInstance(String payType, String cardNo, String payMoney, String payData, String cardType) {
        PwdDialogFragment fragment = new PwdDialogFragment();
        Bundle args = new Bundle();
        args.putString(PwdDialog_Type, payType);
        args.putString(PwdDialog_CardNo, cardNo);
        args.putString(PwdDialog_Money, payMoney);
        args.putString(PwdDialog_Info, payData);
        args.putString(PwdDialog_CardType, cardType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_dialog_pwd;
    }

    @Override
    public void initView(View view) {
        // The arguments are read before any view is bound, because the title and message setup
        // below depend on mPayType.
        if (getArguments() != null) {
            mPayData = getArguments().getString(PwdDialog_Info);
            mPayType = getArguments().getString(PwdDialog_Type);
            mPayCardNo = getArguments().getString(PwdDialog_CardNo);
            mPayCardType = getArguments().getString(PwdDialog_CardType);
            mPayMoney = getArguments().getString(PwdDialog_Money);
        }

        mTvTitle = (TextView) view.findViewById(R.id.dialog_lend_info_title);
        mMessageLayout = (LinearLayout) view.findViewById(R.id.dialog_pwd_msg_layout);
        mImgError = (ImageView) view.findViewById(R.id.dialog_pwd_img);
        mTvError = (TextView) view.findViewById(R.id.dialog_pwd_msg);

        mPwdView = (PasswordView) view.findViewById(R.id.dialog_pwd_view);
        // The PasswordView receives the public key from StaffsManager before any input is taken.
        mPwdView.setPublicKey(StaffsManager.newInstance().getPwdPublicKey());

        mImgPwd = (LinearLayout) view.findViewById(R.id.dialog_pwd_close);

        // Card mode uses INVISIBLE rather than GONE, so the hidden message row still takes up its
        // space in the layout. optString returns "" for a missing key, so an absent field ends up
        // empty instead of throwing.
        if (mPayType.equals(PwdDialog_Type_Card)) {
            mTvTitle.setText(getResources().getString(R.string.pay_text_card));
            mMessageLayout.setVisibility(View.INVISIBLE);

            try {
                JSONObject jsonObject = new JSONObject(mPayData);
                applyNo = jsonObject.optString("applyNo");
                accountNo = jsonObject.optString("accountNo");
                accountName = jsonObject.optString("accountName");
                accountLevel = jsonObject.optString("accountLevel");
            } catch (JSONException e) {
                applyNo = "";
                accountNo = "";
                accountLevel = "";
                accountName = "";
            }

        } else if (mPayType.equals(PwdDialog_Type_Ove) || mPayType.equals(PwdDialog_Type_Repay)) {
            // Repayment modes start with the grey hint. setHintStatus(false, ...) leaves the input
            // untouched.
            mTvTitle.setText("请输入交易密码");
            mMessageLayout.setVisibility(View.VISIBLE);
            setHintStatus(false, "请输入交易密码");
        }


        // Closing the dialog only dismisses it; no request is sent.
        mImgPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only inputFinish acts on the input. The other three callbacks just log.
        mPwdView.setListener(new PasswordView.KeyboardChangeListener() {
            @Override
            public void showKeyBoard() {
                Log.i("---->", "键盘打开");
            }

            @Override
            public void hideKeyBoard() {
                Log.i("---->", "键盘关闭");
            }

            @Override
            public void inputChange(int length) {
                Log.i("---->", "密码长度" + length);
            }

            @Override
            public void inputFinish(String hash, String pwdSign) {
                // An empty password never starts a request. The encrypted pwdSign is what goes out.
                if (!TextUtils.isEmpty(pwdSign)) {
                    // The card number and amount come from the arguments, not from the view, so
                    // each commit method checks them before building a request.
                    if (mPayType.equals(PwdDialog_Type_Ove)) {
                        commitOve(pwdSign, mPayCardNo, mPayMoney);
                    } else if (mPayType.equals(PwdDialog_Type_Repay)) {
                        commitRepay(pwdSign, mPayCardNo, mPayMoney);
                    } else if (mPayType.equals(PwdDialog_Type_Card)) {
                        commitCard(pwdSign);
                    }
                }

            }
        });
    }


    /**
     * 提交未逾期
     */
    public void commitRepay(String pwdSign, String cardNo, String totalNeedpayAmt) {
        // An empty card number or amount returns before the loader opens, so no loading dialog is
        // left on screen.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(totalNeedpayAmt)) {
            Log.e("参数为空");
            return;
        }

        try {
            Log.e("--->", "提前还款");

            // This mode needs mPayData to be a JSON array, which is sent as loanIdList. A
            // malformed value throws here, before showLoadDialog, so neither the loader nor a
            // request follows.
            JSONArray jsonArray = new JSONArray(mPayData);
            showLoadDialog();
            JSONObject json = JSONUtil.StringToJson(new String[]{"pwdSign", "cardNo", "totalNeedpayAmt", "loanIdList", "cardType"}
                    , new Object[]{pwdSign, cardNo, totalNeedpayAmt, jsonArray, mPayCardType});

            // Tag 2 is the value mHandler matches with case 2, and with arg1 == 2 on failure.
            NetWorkHelper.post(mHandler, URL.getComMethod("repay/submitPrePaymentLoan"), json, new int[]{2});
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交逾期
     */
    public void commitOve(String pwdSign, String cardNo, String overDueAmt) {
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(overDueAmt)) {
            Log.e("参数为空");
            return;
        }

        try {
            Log.e("--->", "逾期还款");
            // This mode needs an object holding "overList". getJSONArray throws when that key is
            // missing, again before the loader is shown.
            JSONObject object = new JSONObject(mPayData);
            JSONArray jsonArray = object.getJSONArray("overList");
            showLoadDialog();
            JSONObject json = JSONUtil.StringToJson(new String[]{"loanIdList", "overDueAmt", "cardNo", "pwdSign", "cardType"}
                    , new Object[]{jsonArray, overDueAmt, cardNo, pwdSign,mPayCardType});

            // Tag 1 corresponds to case 1 in mHandler and to arg1 == 1 on failure.
            NetWorkHelper.post(mHandler, URL.getComMethod("repay/submitOverDuePaymentLoan"), json, new int[]{1});
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void commitCard(String pwdSign) {
        // The account fields were parsed in initView, so this method has no JSON parsing and needs
        // no try block.
        if (TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountLevel)) {
            Log.e("参数为空");
            return;
        }
        Log.e("--->", "验证银行卡密码");
        showLoadDialog();
        JSONObject jsonObject;
        jsonObject = JSONUtil.StringToJson(new String[]{"accountNo", "accountName", "accountLevel", "applyNo", "pwdSign"}
                , new Object[]{accountNo, accountName, accountLevel, applyNo, pwdSign});

        // Tag 3 corresponds to case 3 in mHandler.
        NetWorkHelper.post(mHandler, URL.getComMethod("credit/submitInnerAccountInfo"), jsonObject, new int[]{3});
    }


    /**
     * status true marks an error: red icon and text, and the typed password is cleared so the user
     * can type it again. status false shows the grey hint and keeps the input. For example,
     * payResult "10" leads to setHintStatus(true, resultMesg).
     */
    public void setHintStatus(boolean status, String info) {
        if (status) {
            mImgError.setImageResource(R.drawable.staff_waring_red);
            mTvError.setTextColor(getResources().getColor(R.color.red_FA3B3B));
            mTvError.setText(info);
            mPwdView.clearInputView();
        } else {
            mImgError.setImageResource(R.drawable.staff_waring_gary);
            mTvError.setTextColor(getResources().getColor(R.color.gray_bg));
            mTvError.setText(info);
        }
    }


    /**
     * Each message first closes the loader opened by the commit method that posted the request.
     * The switch then routes on msg.what, which takes the values of the tags passed to post.
     */
    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();

            switch (msg.what) {
                // Case 0 handles a failure. arg1 is the request tag and arg2 is compared with
                // NetWorkHelper's error codes. Only tags 1 and 2 are checked, so a failed card
                // request does nothing beyond closing the loader.
                case 0:
                    if (msg.arg1 == 1) {//逾期
                        // A network or server error shows a message whose button goes home. Any
                        // other error code is passed to the activity's requestFail.
                        if (msg.arg2 == NetWorkHelper.Error_Net || msg.arg2 == NetWorkHelper.Error_Server) {
                            ((BaseActivity) getActivity()).showMsg("网络异常,请稍后重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((BaseActivity) getActivity()).goToHomeActivity(true);
                                }
                            });
                        } else {
                            ((BaseActivity) getActivity()).requestFail(msg);
                        }
                    } else if (msg.arg1 == 2) {//未逾期
                        if (msg.arg2 == NetWorkHelper.Error_Net || msg.arg2 == NetWorkHelper.Error_Server) {
                            ((BaseActivity) getActivity()).showMsg("网络异常,请稍后重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((BaseActivity) getActivity()).goToHomeActivity(true);
                                }
                            });
                        } else {
                            ((BaseActivity) getActivity()).requestFail(msg);
                        }
                    }
                    break;

                // The overdue result is checked in a fixed order: isLock first, then payResult.
                // For example, {"isLock":"1","payResult":"00"} takes the lock path and goes home.
                // An empty payResult with no lock shows nothing and leaves the dialog open.
                case 1://逾期还款
                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        String resultCode = object.optString("payResult");
                        String resultMesg = object.optString("resultMesg");
                        String isLock = object.optString("isLock");

                        // Only the value 1 counts as locked. isLock is parsed with
                        // Integer.parseInt.
                        if (!StringUtil.isEmpty(isLock) && Integer.parseInt(isLock) == 1) {
                            ((BaseActivity) getActivity()).showMsg(resultMesg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    ((BaseActivity) getActivity()).goToHomeActivity(true);
                                }
                            });
                        } else if (!TextUtils.isEmpty(resultCode)) {
                            // "00" is success, "10" means the password can be retried, and any
                            // other code shows the message and then goes home.
                            if (resultCode.equals("00")) {
                                //交易提交成功
                                ((BaseActivity) getActivity()).showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.putExtra("payStatus", true);
                                        intent.setAction("Action_EBJ_Pay_Status");
                                        // The pay-status broadcast, with payStatus true, is sent
                                        // only after the user taps the success message. The dialog
                                        // is then dismissed.
                                        getActivity().sendBroadcast(intent);
                                        dismiss();
                                    }
                                });
                            } else if (resultCode.equals("10")) {
                                //密码重试
                                setHintStatus(true, resultMesg);
                            } else {
                                ((BaseActivity) getActivity()).showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                        ((BaseActivity) getActivity()).goToHomeActivity(true);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(e);
                    }

                    break;

                // Same handling as case 1, but read from the not-overdue endpoint's reply. Only
                // the log text on a parse error differs.
                case 2://未逾期还款
                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        String resultCode = object.optString("payResult");
                        String resultMesg = object.optString("resultMesg");
                        String isLock = object.optString("isLock");

                        if (!StringUtil.isEmpty(isLock) && Integer.parseInt(isLock) == 1) {
                            ((BaseActivity) getActivity()).showMsg(resultMesg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    ((BaseActivity) getActivity()).goToHomeActivity(true);
                                }
                            });
                        } else if (!TextUtils.isEmpty(resultCode)) {
                            if (resultCode.equals("00")) {
                                //交易提交成功
                                ((BaseActivity) getActivity()).showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.putExtra("payStatus", true);
                                        intent.setAction("Action_EBJ_Pay_Status");
                                        getActivity().sendBroadcast(intent);
                                        dismiss();
                                    }
                                });
                            } else if (resultCode.equals("10")) {
                                //密码重试
                                setHintStatus(true, resultMesg);
                            } else {
                                ((BaseActivity) getActivity()).showMsg(resultMesg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                        ((BaseActivity) getActivity()).goToHomeActivity(true);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("---->", "解析出错");
                    }
                    break;

                case 3://绑定银行卡
                    try {
                        // This reply carries its result under "resultCode" rather than
                        // "payResult", and the object is read with toString instead of a cast.
                        JSONObject object = new JSONObject(msg.obj.toString());

                        String resultCode = object.optString("resultCode");
                        String resultMesg = object.optString("resultMesg");

                        // optString never returns null, so equals is safe here. Only "1" counts as
                        // success; both branches then open the card manager, which reloads only
                        // after a success.
                        if (resultCode.equals("1")) {//绑定成功
                            ((BaseActivity) getActivity()).showMsg("绑定云帆储蓄卡成功", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), NewCardManagerActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP finishes any activities above an
                                    // existing NewCardManagerActivity and hands this intent to
                                    // that instance, instead of stacking a new one. bindCardStatus
                                    // carries whether the bind succeeded.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("bindCardStatus", true);
                                    startActivity(intent);
                                    dismiss();
                                }
                            });
                        } else {
                            ((BaseActivity) getActivity()).showMsg(resultMesg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), NewCardManagerActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("bindCardStatus", false);
                                    startActivity(intent);
                                    dismiss();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        Log.e("解析出错");
                    }
            }
        }
    };

    /**
     * Returns the same handler that every post in this class is given.
     */
    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    @Override
    public int getSizeStatus() {
        return 2;
    }
}
