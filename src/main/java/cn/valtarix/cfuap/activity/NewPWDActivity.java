/*
 * Runs a password-entry screen in one of six modes taken from the "MODE_FLAG" extra. Setting,
 * resetting and editing take two entries whose hashes must match, while the verify modes send a
 * single entry straight to the server. PasswordView reports each finished entry as a hash plus a
 * signed value: the hash is compared locally, and the signed value is posted through NetWorkHelper
 * with an int tag that matches a case in mUIHandler. The reply updates the red or gray hint,
 * reopens the keypad or navigates away. setStepTitle and setHint read modeFlag and step, so they
 * are called again whenever either field changes.
 */
package cn.valtarix.cfuap.activity;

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

/**
 * 设置/更改/验证密码界面
 *
 */
public class NewPWDActivity extends BaseActivity {

	/** 设置密码 */
	public static final int MODE_SET_PWD = 0;
	/** 额度申请验证密码 */
	public static final int MODE_VERIFY_PWD_APPLY = 1;
	/** 借款验证密码 */
	public static final int MODE_VERIFY_PWD_LEND = 2;
	/** 重置密码 */
	public static final int MODE_RESET_PWD = 3;
	/** 修改密码 */
	public static final int MODE_EDIT_PWD = 4;
	/** 修改密码前验证密码 */
	public static final int MODE_EDIT_CHECK_PWD = 5;

	/**
	 * Status icon beside the hint text, switched between a gray prompt image and a red error
	 * image.
	 */
	ImageView waring;
	/**
	 * Prompt line under the title, holding either the local prompt for the current step or the
	 * server's resultMesg after a failure.
	 */
	TextView hint;
	private PasswordView mPasswordView;
	/**
	 * Hash of the first entry in a two-step mode, compared with the second entry's hash;
	 * resetWaringPWD clears it to an empty string.
	 */
	private String hashStepOne;

	/**
	 * -1 matches no mode, so inputFinish, setHint and setStepTitle do nothing until loadData
	 * stores the extra.
	 */
	private int modeFlag = -1;
	/**
	 * 1 means the first entry and 2 the confirmation; only the set, reset and edit modes advance
	 * it.
	 */
	private int step = 1;
	/**
	 * Fully qualified class name of the screen to return to, used to build a ComponentName in
	 * back, the lend reply and onActivityResult.
	 */
	private String activityName;
	private String applyNo;

	private String cardNumber;

	/**
	 * initView replaces this with the "type" extra, defaulting to 0. In set mode, 1 uses setNewPWD
	 * and goes home on success, 2 returns RESULT_OK to the caller, and any other value opens the
	 * apply screen.
	 */
	private int type = 1;

	@Override
	public void initView() {
		type = getIntent().getIntExtra("type", 0);
		cardNumber = getIntent().getStringExtra("cardNumber");
		mPasswordView = (PasswordView) findViewById(R.id.password_view);
		// The keypad is given the public key from StaffsManager so it can produce the signed value
		// passed to inputFinish.
		mPasswordView.setPublicKey(StaffsManager.newInstance()
				.getPwdPublicKey());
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
			public void inputChange(final int count) {
				Log.i("PasswordView", "inputChange  " + count);
				// Typing the first digit of a new attempt restores the gray prompt for the current
				// step, clearing any red error left by the last attempt.
				if (count == 1) {
					setHint();
				}

			}

			@Override
			public void inputFinish(String hash, String pwdSign) {
				Log.e("--111--PasswordView---", "inputFinish");
				if (modeFlag == MODE_SET_PWD) {
					// The first entry is only stored; the keypad is emptied and step 2 gets its
					// confirmation title and prompt.
					if (step == 1) {
						hashStepOne = hash;
						mPasswordView.clearInputView();
						step++;
						setStepTitle();
						setHint();
					} else if (step == 2) {
						// Matching hashes post the signed value of the second entry. For example,
						// if the first entry hashes to A and the second to B, the hashes differ,
						// so the hint turns red and the flow restarts at step 1.
						if (hash.equals(hashStepOne)) {
							// Any type other than 1 posts setSimplePwdSign with applyNo only; type
							// 1 posts setPwdSignNo and adds cardNumber.
							if (type != 1) {
								setPWD(pwdSign);
							} else {
								setNewPWD(pwdSign);
							}
						} else {
							hint.setText("两次输入的密码不一致，请重新设置");
							// The mismatch text is set first because resetWaringPWD only recolors
							// the hint and leaves its text as it is.
							resetWaringPWD();
						}
					}

				} else if (modeFlag == MODE_RESET_PWD) {
					if (step == 1) {
						hashStepOne = hash;
						mPasswordView.clearInputView();
						step++;
						setStepTitle();
						setHint();
					} else if (step == 2) {
						if (hash.equals(hashStepOne)) {
							resetPWD(pwdSign);
						} else {
							hint.setText("两次输入的密码不一致，请重新设置");
							resetWaringPWD();
						}
					}
				} else if (modeFlag == MODE_EDIT_PWD) {
					if (step == 1) {
						hashStepOne = hash;
						mPasswordView.clearInputView();
						step++;
						setStepTitle();
						setHint();
					} else if (step == 2) {
						if (hash.equals(hashStepOne)) {
							editPWD(pwdSign);
						} else {
							hint.setText("两次输入的密码不一致，请重新设置");
							resetWaringPWD();
						}
					}
				} else if (modeFlag == MODE_EDIT_CHECK_PWD) {
					editCheckPWD(pwdSign);
				} else if (modeFlag == MODE_VERIFY_PWD_LEND) {
					verifyLendPWD(pwdSign);
				} else if (modeFlag == MODE_VERIFY_PWD_APPLY) {
					verifyApplyPWD(pwdSign);
				}
			}

		});

		setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseExist();
			}
		});

		waring = (ImageView) findViewById(R.id.ic_waring);
		hint = (TextView) findViewById(R.id.hint);

	}

	/**
	 * Marks the current hint as an error, empties the keypad and drops back to step 1 with the
	 * first hash cleared. It does not call setHint, so the red message stays until the first digit
	 * of the next attempt.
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
	 * Shows the gray prompt for the current mode and step; the two-step modes share the same pair
	 * of prompts, and the verify modes share one.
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
		} else if (modeFlag == MODE_EDIT_CHECK_PWD) {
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
		// An intent without "MODE_FLAG" falls back to credit-application verification.
		modeFlag = getIntent().getIntExtra("MODE_FLAG", MODE_VERIFY_PWD_APPLY);
		applyNo = getIntent().getStringExtra("applyNo");

		activityName = getIntent().getStringExtra("activityName");

		// Starts every mode at step 1 and shows its title and prompt before any input.
		step = 1;
		setStepTitle();
		setHint();

	}

	/**
	 * Returns to activityName with pwdStatus; CLEAR_TOP with SINGLE_TOP brings an existing
	 * instance of that screen forward and finishes the activities above it instead of stacking a
	 * new copy.
	 */
	private void back(boolean pwdStatus) {

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(bContext, activityName));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The application screen also receives applyStatus true.
		if (activityName.equals("cn.valtarix.cfuap.activity.NewApplyActivity")) {
			intent.putExtra("applyStatus", true);
		}
		intent.putExtra("pwdStatus", pwdStatus);

		startActivity(intent);
	}

	/**
	 * Both the title back button and the system back key end here, and they always report
	 * pwdStatus false.
	 */
	private void chooseExist() {
		back(false);
		return;
	}

	@Override
	public void onBackPressed() {
		chooseExist();
	}

	// 重新回到本界面（栈顶复用）以收起密码键盘
	private void hidePWDKeyboard() {
		Intent intent = new Intent(bContext, NewPWDActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	// 设置密码
	private void setPWD(String pwdSign) {

		hidePWDKeyboard();
		showLoadDialog();
		// Keys and values are parallel arrays, so a null applyNo is sent under the "applyNo" key
		// as whatever StringToJson makes of it.
		JSONObject requestJson = JSONUtil.StringToJson(new String[] {
				"applyNo", "pwdSign" }, new String[] {
				applyNo, pwdSign });

		// Tag 1: the reply is read in case 1 by its setPwdResult code.
		NetWorkHelper.post(getUIHandler(),
				URL.getComMethod("account/setSimplePwdSign"), requestJson,
				new int[] { 1 });
	}

	// 设置密码
	private void setNewPWD(String pwdSign) {

		hidePWDKeyboard();
		showLoadDialog();
		JSONObject requestJson = JSONUtil.StringToJson(new String[] {
				"applyNo", "pwdSign",
				"cardNumber" }, new String[] { applyNo, pwdSign,
				cardNumber });

		// Also tag 1, so both set-password endpoints share the same reply handling.
		NetWorkHelper.post(getUIHandler(),
				URL.getComMethod("account/setPwdSignNo"), requestJson,
				new int[] { 1 });
	}

	/**
	 * Sets the top title for the mode and step; the reset and edit modes use the "new password"
	 * titles.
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

	// 重置密码
	private void resetPWD(String pwdSign) {
		hidePWDKeyboard();
		showLoadDialog();
		JSONObject requestJson = JSONUtil.StringToJson(
				new String[] { "pwdSign" },
				new String[] { pwdSign });
		// Tag 4: the reply is handled in case 4, which checks windControl first.
		NetWorkHelper.post(getUIHandler(),
				URL.getComMethod("account/resetPwdSign"), requestJson,
				new int[] { 4 });
	}

	// 修改密码前验证原密码
	private void editCheckPWD(String pwdData) {
		hidePWDKeyboard();
		showLoadDialog();

		// Sends only the signed entry, with no applyNo or checkType, to the same endpoint as
		// application verification; tag 6 routes the reply to case 6.
		JSONObject requestJson = JSONUtil.StringToJson(new String[] { "pwdData" },
				new String[] { pwdData });

		NetWorkHelper.post(getUIHandler(),
				URL.getComMethod("credit/simplePwdCheckResult"),
				requestJson, new int[] { 6 });
	}

	// 编辑密码
	private void editPWD(String pwdSign) {
		hidePWDKeyboard();
		showLoadDialog();

		JSONObject requestJson = JSONUtil.StringToJson(new String[] { "pwdSign" },
				new String[] { pwdSign });

		// Tag 5: the reply is handled in case 5.
		NetWorkHelper.post(getUIHandler(),
				URL.getComMethod("account/updatePwdSign"), requestJson,
				new int[] { 5 });
	}

	// 额度申请密码验证
	private void verifyApplyPWD(String pwdData) {
		Log.e("--->", "额度申请密码验证");
		hidePWDKeyboard();
		showLoadDialog();

		// Adds applyNo, a fixed checkType value and cardNumber; the reply arrives under tag 3.
		JSONObject requestJson = JSONUtil.StringToJson(new String[] {
				"applyNo", "pwdData",
				"checkType", "cardNumber" },
				new String[] { applyNo, pwdData, "01", cardNumber });

		NetWorkHelper.post(getUIHandler(),
				URL.getComMethod("credit/simplePwdCheckResult"),
				requestJson, new int[] { 3 });
	}

	// 借款密码验证
	private void verifyLendPWD(String pwdSign) {
		Log.e("--->", "借款密码验证");
		hidePWDKeyboard();
		showLoadDialog();

		JSONObject requestJson = JSONUtil.StringToJson(new String[] {
				"applyNo", "pwdSign" }, new String[] {
				applyNo, pwdSign });

		// Tag 2: failures for this tag get their own network-error handling in case 0.
		NetWorkHelper.post(getUIHandler(),
				URL.getComMethod("borrow/submitPwdCheck"), requestJson,
				new int[] { 2 });
	}

	/**
	 * Every server reply and failure for this screen arrives here on the UI thread, keyed by the
	 * tag it was posted with.
	 */
	private UIHandler mUIHandler = new UIHandler() {

		@Override
		protected void handleUIMessage(Message msg) {
			// The loading dialog opened before each post is closed before any branch runs.
			closeLoadDialog();

			switch (msg.what) {
			case 0: {
				// 异常
				int backflag = msg.arg1;
				int result = msg.arg2;
				// For a lend verification, arg1 is 2. A network or server error there warns that
				// the loan may still have gone through and sends the user home; every other
				// failure goes to requestFail.
				if (backflag != 2) {
					requestFail(msg);

				} else {
					if ((result == NetWorkHelper.Error_Net)
							|| (result == NetWorkHelper.Error_Server)) {
						showMsg("网络异常，请先检查借还清单，确认借款是否成功",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										goToHomeActivity(true);
									}
								});
					} else {
						requestFail(msg);
					}
				}

				break;
			}
			case 1: {
				// 收到服务器返回的数据
				try {

					JSONObject json = new JSONObject(msg.obj.toString());
					String result = json.optString("setPwdResult");
					String hint = json.optString("resultMesg");
					// optString returns an empty string for a missing key, so an absent or
					// non-numeric setPwdResult throws NumberFormatException, which is caught below
					// and leaves the screen unchanged.
					switch (Integer.parseInt(result)) {
					case 1:

						// Success: type 1 goes home, type 2 finishes with RESULT_OK for the
						// caller, and other types open the application screen.
						if(type == 1){
							goToHomeActivity(true);
							finish();
						}else if(type == 2){
							Intent intent = new Intent();
							intent.setClass(NewPWDActivity.this,NewHomeActivity.class);
							setResult(RESULT_OK);
							finish();
						}else{
							goToNewApplyActivity(true);
							finish();
						}

						break;

					// Codes 2 and 3 show the server message in red, restart at step 1 and reopen
					// the keypad.
					case 2:
					case 3:
						NewPWDActivity.this.hint.setText(hint);
						resetWaringPWD();
						mPasswordView.showKeyBoard();
						break;

					default:
						break;
					}

				} catch (JSONException e) {
					Log.e("异常");
				} catch (NumberFormatException e) {
					Log.e("异常");
				}

				break;
			}
			case 2: {
				// 收到服务器返回的数据
				try {

					JSONObject json = new JSONObject(msg.obj.toString());
					String result = json.optString("checkResult");
					String isLock = json.optString("isLock");
					String hint = json.optString("resultMesg");
					// A lock flag of 1 takes priority over checkResult: the message is shown and
					// dismissing it goes home.
					if (!StringUtil.isEmpty(isLock) && Integer.parseInt(isLock) == 1) {
						showMsg(hint, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goToHomeActivity(true);
							}
						});
					} else {
						if (!StringUtil.isEmpty(result)) {
							// Code 1 means a wrong password and lets the user retry in red, 2
							// needs SMS verification, 3 depends on acceptResult, and 4 shows the
							// message and goes home.
							switch (Integer.parseInt(result)) {
							case 1:
								mPasswordView.clearInputView();
								mPasswordView.showKeyBoard();
								waring.setImageResource(R.drawable.staff_waring_red);
								NewPWDActivity.this.hint.setTextColor(getResources().getColor(
										R.color.red_FA3B3B));
								NewPWDActivity.this.hint.setText(hint);

								break;
							case 2:
								String mobile = json.optString("mobile");
								// 跳转到手机验证，流程是借款流程
								goToSMSActivity(mobile, applyNo, "VerifyPhone_Type_Lend", 1);
								break;
							case 3:
								String acceptResult = json.optString("acceptResult");
								if (!TextUtils.isEmpty(acceptResult)) {
									// "02" goes home after the message and "03" returns to
									// activityName with pwdStatus true; any other non-empty value
									// goes home, and an empty acceptResult shows nothing.
									if (acceptResult.equals("02")) {
										showMsg(hint, new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												goToHomeActivity(true);
											}
										});
									} else if (acceptResult.equals("03")) {
										showMsg(hint, new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setComponent(new ComponentName(bContext,
														activityName));
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
														| Intent.FLAG_ACTIVITY_SINGLE_TOP);

												intent.putExtra("pwdStatus", true);
												startActivity(intent);
											}
										});

									} else {
										showMsg(hint, new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												goToHomeActivity(true);
											}
										});

									}
								}

								break;
							case 4:
								showMsg(hint, new View.OnClickListener() {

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
					}

				} catch (JSONException e) {
					Log.e("异常");
				}

				break;
			}
			case 3: {
				// 收到服务器返回的数据
				try {

					JSONObject json = new JSONObject(msg.obj.toString());
					String result = json.optString("checkResult");

					String isLock = json.optString("isLock");
					String hint = json.optString("resultMesg");
					if (!StringUtil.isEmpty(isLock) && Integer.parseInt(isLock) == 1) {
						showMsg(hint, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// When locked, a type 2 caller gets RESULT_OK and this screen
								// finishes; otherwise the user goes home.
								if(type == 2){
									Intent intent = new Intent();
									intent.setClass(NewPWDActivity.this,NewHomeActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									setResult(RESULT_OK);
									finish();
								}else {
									goToHomeActivity(true);
								}
							}
						});
					} else {
						if (!StringUtil.isEmpty(result)) {
							switch (Integer.parseInt(result)) {
							// Code 0 means a wrong password, so the user retries in red. Code 1
							// succeeds: with no applyNo extra the screen finishes with RESULT_OK,
							// otherwise the application screen opens.
							case 0:
								mPasswordView.clearInputView();
								mPasswordView.showKeyBoard();
								waring.setImageResource(R.drawable.staff_waring_red);
								NewPWDActivity.this.hint.setTextColor(getResources().getColor(
										R.color.red_FA3B3B));
								NewPWDActivity.this.hint.setText(hint);

								break;
							case 1:
								if (applyNo == null) {
									Intent intent = new Intent();
									intent.setClass(NewPWDActivity.this,NewHomeActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									setResult(RESULT_OK);
									finish();
								} else {
									goToNewApplyActivity(true);
								}

								break;

							default:
								break;
							}
						}
					}

				} catch (JSONException e) {
					Log.e("异常");
				}

				break;
			}
			case 4: {
				// 重置密码

				try {
					JSONObject json = new JSONObject(msg.obj.toString());

					String result = json.optString("setPwdResult");

					String hint = json.optString("resultMesg");

					String windControl = json.optString("windControl");
					// A non-empty windControl shows the text under "resultMsg" instead of
					// "resultMesg", refreshes the token and leaves the handler without reading
					// setPwdResult.
					if (!TextUtils.isEmpty(windControl)) {
						// 有风险控制
						String resultMsg = json.optString("resultMsg");
						showMsg(resultMsg);
						setNewToken();
						return;
					}
					// Whatever setPwdResult holds, the server message is shown, and dismissing it
					// opens the password operations screen.
					if (result.equals("07")) {
						showMsg(hint, new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								goToPwdOperationActivity();
							}
						});
					} else {
						showMsg(hint, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goToPwdOperationActivity();

							}
						});
					}

				} catch (JSONException e) {
					Log.e("异常");
				}
				break;
			}
			// 编辑密码
			case 5: {

				try {
					JSONObject json = new JSONObject(msg.obj.toString());

					String result = json.optString("setPwdResult");

					String hint = json.optString("resultMesg");

					String windControl = json.optString("windControl");
					// The same risk-control early exit as in the reset reply, reading "resultMsg"
					// and refreshing the token.
					if (!TextUtils.isEmpty(windControl)) {
						// 有风险控制
						String resultMsg = json.optString("resultMsg");
						showMsg(resultMsg);
						setNewToken();
						return;
					}
					// Both outcomes show the message and then open the password operations screen.
					if (result.equals("04")) {
						showMsg(hint, new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								goToPwdOperationActivity();
							}
						});
					} else {
						showMsg(hint, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goToPwdOperationActivity();

							}
						});
					}

				} catch (JSONException e) {
					Log.e("异常");
				}
				break;
			}
			// 修改密码前验证原密码的结果

			case 6: {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());

					String result = json.optString("checkResult");

					String isLock = json.optString("isLock");
					String hint = json.optString("resultMesg");
					// A locked account after checking the old password goes back to the password
					// operations screen.
					if (!StringUtil.isEmpty(isLock) && Integer.parseInt(isLock) == 1) {
						showMsg(hint, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goToPwdOperationActivity();
							}
						});
					} else {
						// "03" moves to SMS verification for editing. Its RESULT_OK comes back to
						// onActivityResult as requestCode 2, which switches this screen into
						// MODE_EDIT_PWD.
						if (result.equals("03")) {
							// 跳转到手机验证，流程是编辑
							goToSMSActivity("", "", "VerifyPhone_Type_EditPwd", 2);
						} else {
							// Any other result counts as a wrong old password: the mode stays on
							// checking, and the keypad reopens under a red message.
							modeFlag = MODE_EDIT_CHECK_PWD;
							mPasswordView.clearInputView();
							mPasswordView.showKeyBoard();
							waring.setImageResource(R.drawable.staff_waring_red);
							NewPWDActivity.this.hint.setTextColor(getResources().getColor(
									R.color.red_FA3B3B));
							NewPWDActivity.this.hint.setText(hint);
						}
					}
				} catch (JSONException e) {
					Log.e("异常");
				}
				break;
			}

			default:
				break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.staff_activity_pwd;
	}

	@Override
	public UIHandler getUIHandler() {
		return mUIHandler;
	}

	@Override
	public Object getJsObject() {

		return null;
	}

	@Override
	public void loadWebView() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// requestCode 1 finishes lend verification by returning to activityName with pwdStatus
			// true.
			if (requestCode == 1) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(bContext, activityName));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				intent.putExtra("pwdStatus", true);
				startActivity(intent);

			}else if(requestCode == 2){
				// requestCode 2 turns the screen into new-password entry. step must be reset
				// before setHint and setStepTitle so they show the step 1 prompt and title.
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
