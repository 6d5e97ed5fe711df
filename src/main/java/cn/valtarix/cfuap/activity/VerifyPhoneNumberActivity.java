/*
 * Runs the SMS code page for the five flows chosen by the VerifyPhone_Type extra: loan, early
 * repayment, credit line, and editing or resetting the payment password. Getting a code takes two
 * requests in a row. sendSMSAuth asks for an authorisation tagged 1, and its reply supplies the
 * authMesg for sendSMS, which is tagged 2. responseFlags records which replies are in, and the
 * loading dialog closes once both are. checkSMS sends the entered code to a loan or credit check,
 * tagged 4 or 3, and the handler then returns RESULT_OK, goes home when the account is locked, or
 * tells the page to stop its countdown.
 */
package cn.valtarix.cfuap.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.VerifyPhoneNumberJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

/** 短信验证授权和修改支付密码前的验证手机号
 *  */
public class VerifyPhoneNumberActivity extends BaseActivity {
	/** 短信验证手机号 */
	public static final String VerifyPhone_Value = "VerifyPhone_Value";
	/** 申请号 */
	public static final String VerifyPhone_ApplyNo = "VerifyPhone_ApplyNo";
	/** 验证码类型 */
	public static final String VerifyPhone_Type = "VerifyPhone_Type";
	/** 独立贷款，进入短信验证输入页面 */
	public static final String VerifyPhone_Type_Lend = "VerifyPhone_Type_Lend";
	/** 提前还款，进入短信验证输入页面 */
	public static final String VerifyPhone_Type_Repay = "VerifyPhone_Type_Repay";
	/** 额度申请，进入短信验证输入页面 */
	public static final String VerifyPhone_Type_Main = "VerifyPhone_Type_Main";
	/** 修改支付密码，进入短信验证输入页面 */
	public static final String VerifyPhone_Type_EditPwd = "VerifyPhone_Type_EditPwd";
	/** 重置支付密码，进入短信验证输入页面 */
	public static final String VerifyPhone_Type_ResetPwd = "VerifyPhone_Type_ResetPwd";

	/** 验证手机号 */
	public String mVerifyPhone;
	/*** 申请号 */
	public String mApplyNo;
	/*** 验证码操作类型 */
	public String mVerifyType;

	/** 两个短信请求是否已返回 */
	boolean[] responseFlags = { false, false }; // 授权请求、发送请求

	@Override
	public int getLayoutId() {
		return R.layout.staff_activity_webview;
	}

	@Override
	public void initView() {
		mVerifyPhone = getIntent().getStringExtra(VerifyPhone_Value);
		mApplyNo = getIntent().getStringExtra(VerifyPhone_ApplyNo);
		mVerifyType = getIntent().getStringExtra(VerifyPhone_Type);

		// An empty phone extra falls back to the number held by StaffsManager, and this is the
		// number the handler later passes to sendSMS.
		if (StringUtil.isEmpty(mVerifyPhone)) {
			mVerifyPhone = StaffsManager.newInstance().getPhoneNumber();
		}
		setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
	}

	public void exitActivity() {
		// The two password flows leave through goToNewPwdOperationActivity; every other type just
		// finishes.
		if (mVerifyType.equals(VerifyPhone_Type_EditPwd) || mVerifyType.equals(VerifyPhone_Type_ResetPwd)) {
			goToNewPwdOperationActivity();
		} else {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitActivity();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("mobileVertifyCode.html"));
	}

	public void onPageFinish() {

	}

	/** 发送短信验证 */
	public void sendSMSAuth() {
		if (!TextUtils.isEmpty(mVerifyType)) {
			String mAuthType = "";
			// Each type maps to an applyType code: Main 01, Lend 02, Repay 03, EditPwd 04,
			// ResetPwd 05. A type matching none of these keeps the initial value of mAuthType.
			if (mVerifyType.equals(VerifyPhone_Type_Lend)) {
				mAuthType = "02";
				Log.e("--->", "借款短信验证授权");
			} else if (mVerifyType.equals(VerifyPhone_Type_Repay)) {
				mAuthType = "03";
				Log.e("--->", "提前还款短信验证授权");
			} else if (mVerifyType.equals(VerifyPhone_Type_Main)) {
				mAuthType = "01";
				Log.e("--->", "额度申请短信验证授权");
			} else if (mVerifyType.equals(VerifyPhone_Type_EditPwd)) {
				mAuthType = "04";
				Log.e("--->", "额度申请短信验证授权");
			} else if (mVerifyType.equals(VerifyPhone_Type_ResetPwd)) {
				mAuthType = "05";
				Log.e("--->", "额度申请短信验证授权");
			}
			// Both flags are cleared before the post, so the closing check at the end of the
			// handler waits for this round's replies and not an earlier round's.
			responseFlags[0] = false; // 授权请求
			responseFlags[1] = false; // 发送请求

			androidSetDataToJS(mWebView, "finishGetCode", "");
			showLoadDialog();

			String[] keyArray = new String[] { "applyNo", "applyType" };
			Object[] valueArray = new Object[] { mApplyNo, mAuthType };
			JSONObject object = JSONUtil.StringToJson(keyArray, valueArray);
			NetWorkHelper.post(mHandler, URL.getComMethod("credit/authSendSMS"), object, 1);
		}
	}

	/**
	 * 发送验证码
	 * @param mobile 手机号码
	 * @param authMesg 验证码
	 */
	public void sendSMS(String mobile, String authMesg) {
		String mMobile = "";
		if (!TextUtils.isEmpty(mobile)) {
			mMobile = mobile;
		}
		// Only the send flag is cleared here, because the authorisation flag was already set when
		// its reply triggered this call.
		responseFlags[1] = false; // 发送请求

		String[] keyArray = new String[] { "mobile", "authMesg" };
		Object[] valueArray = new Object[] { mMobile, authMesg };
		JSONObject obj = JSONUtil.StringToJson(keyArray, valueArray);
		NetWorkHelper.post(mHandler, URL.getComMethod("credit/sendSMS"), obj, 2);
	}

	/** 校验验证码 */
	public void checkSMS(String smsCode) {
		// Repay matches neither branch, so no check request is sent for it; an empty code is
		// ignored in both branches.
		if (mVerifyType.equals(VerifyPhone_Type_Lend)) {
			if (!TextUtils.isEmpty(smsCode)) {
				Log.e("--->", "借款短信验证");
				showLoadDialog();
				String[] keyArray = new String[] { "smsVerfiCode", "applyNo" };
				Object[] valueArray = new Object[] { smsCode, mApplyNo };
				JSONObject object = JSONUtil.StringToJson(keyArray, valueArray);
				// Tag 4 is handled by case 4, and a failure of this request by the arg1 == 4
				// branch of case 0.
				NetWorkHelper.post(mHandler, URL.getComMethod("borrow/submitCheckSMS"), object, 4);
			}
		} else if (mVerifyType.equals(VerifyPhone_Type_Main) || mVerifyType.equals(VerifyPhone_Type_ResetPwd)
				 || mVerifyType.equals(VerifyPhone_Type_EditPwd)) {
			if (!TextUtils.isEmpty(smsCode)) {
				Log.e("--->", "额度申请短信验证");
				showLoadDialog();
				String[] keyArray = new String[] { "smsVerfiCode", "applyNo" };
				Object[] valueArray = new Object[] { smsCode, mApplyNo };
				JSONObject json = JSONUtil.StringToJson(keyArray, valueArray);
				// Tag 3 leads to case 3, where a checkResult of "2" means the code passed.
				NetWorkHelper.post(mHandler, URL.getComMethod("credit/checkSMS"), json, 3);
			}
		}
	}

	/** 异步回调 */
	UIHandler mHandler = new UIHandler() {
		@Override
		protected void handleUIMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// 发送短信验证
					responseFlags[0] = true; // 授权请求
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					String messageCode = jsonObj.optString("authMesg");
					if (!TextUtils.isEmpty(messageCode)) {
						// This is the second step: the authMesg from the authorisation reply is
						// sent with the phone number to credit/sendSMS. With an empty authMesg no
						// code is requested and responseFlags[1] is marked as returned.
						sendSMS(mVerifyPhone, messageCode);
					} else {
						responseFlags[1] = true; // 发送请求
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2:
				try {
					// 请求获取验证码
					responseFlags[1] = true; // 发送请求
					JSONObject jsonObject2 = new JSONObject(msg.obj.toString());
					String sendStatus = jsonObject2.optString("sendSts");
					if (!TextUtils.isEmpty(sendStatus)) {
						// Only sendSts "1" shows the phone number on the page, and "0" shows
						// resultMesg. An empty or any other status changes nothing on the page.
						if (sendStatus.equals("1")) {
							// 验证码发送成功
							androidSetDataToJS(mWebView, "mobileNumber", mVerifyPhone);
						} else if (sendStatus.equals("0")) {
							String msgStr = jsonObject2.optString("resultMesg");
							showMsg(msgStr);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 3:
				try {
					// 额度申请短信验证
					closeLoadDialog();

					JSONObject obj = new JSONObject(msg.obj.toString());
					String mCheckResult = obj.optString("checkResult");
					if (!TextUtils.isEmpty(mCheckResult)) {
						// A pass returns RESULT_OK to the caller. A failed code ends at the home
						// screen when isLock is "1"; otherwise the error goes to the page and its
						// countdown stops.
						if (mCheckResult.equals("2")) {
							// 验证通过
							setResult(RESULT_OK);
							finish();
						} else {
							// 验证未通过
							String mIsLock = obj.optString("isLock");
							String mMsg = obj.optString("resultMesg");
							if (mIsLock.equals("1")) {
								// 用户已锁定
								showMsg(mMsg, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										goToHomeActivity(true);
									}
								});
							} else {
								// 用户未锁定
								stopTimer(mIsLock, mMsg);
								androidSetDataToJS(mWebView, "stopCountDown", "");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 4:
				try {
					// 借款短信验证
					closeLoadDialog();
					JSONObject obj = new JSONObject(msg.obj.toString());
					String checkResult = obj.optString("checkResult");
					String msgStr = obj.optString("resultMesg");
					if (!TextUtils.isEmpty(checkResult)) {
						// For the loan check, "02" shows the message and returns RESULT_OK to the
						// password screen, and "01" is a failed code. Any other value is ignored.
						if (checkResult.equals("02")) {
							showMsg(msgStr, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setResult(RESULT_OK);
									finish();
								}
							});
						} else if (checkResult.equals("01")) {
							String mIsLock = obj.optString("isLock");
							if (mIsLock.equals("1")) {
								showMsg(msgStr, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										goToHomeActivity(true);
									}
								});
							} else {
								stopTimer(mIsLock, msgStr);
								androidSetDataToJS(mWebView, "stopCountDown", "");
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 0:
				// 请求失败
				if (msg.arg1 == 4) {
					// 借款短信校验失败
					closeLoadDialog();
					// For the loan check, a network or server failure sends the user home, with a
					// message saying to check the borrow list because the loan may have gone
					// through. Other failures go to requestFail.
					if (msg.arg2 == NetWorkHelper.Error_Net || msg.arg2 == NetWorkHelper.Error_Server) {
						showMsg("网络异常，请先检查借还清单，确认借款是否成功", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goToHomeActivity(true);
							}
						});
					} else {
						requestFail(msg);
					}
				} else {
					// A failure of either sending request sets its flag and stops the countdown.
					// Every failure that is not the loan check then also goes to requestFail.
					if (msg.arg1 == 1) {
						// 短信验证授权请求失败，停止计时器
						responseFlags[0] = true; // 授权请求
						androidSetDataToJS(mWebView, "stopCountDown", "");
					} else if (msg.arg1 == 2) {
						// 发送验证码请求失败，停止计时器
						responseFlags[1] = true; // 发送请求
						androidSetDataToJS(mWebView, "stopCountDown", "");
					} else if (msg.arg1 == 3) {
						// 短信校验失败，关闭Dialog
						closeLoadDialog();
					}
					requestFail(msg);
				}
				break;
			}

			// 两个请求都返回结果后，关闭dialog
			if (responseFlags[0] && responseFlags[1]) {
				closeLoadDialog();
			}
		};
	};

	@Override
	public UIHandler getUIHandler() {
		return this.mHandler;
	}

	@Override
	public Object getJsObject() {
		return new VerifyPhoneNumberJS(this);
	}

	/** 停止倒计时 */
	private void stopTimer(String mIsLock, String msg) {
		try {
			// Both callers reach this only when isLock is not "1", so isUpLimit carries that other
			// value and msg carries the server message for checkVertifyCodeError.
			JSONObject obj = new JSONObject();
			obj.put("isUpLimit", mIsLock); // 1 表示错误次数已达上限
			obj.put("msg", msg);
			androidSetDataToJS(mWebView, "checkVertifyCodeError", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
