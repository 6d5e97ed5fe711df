/*
 * Turns each step's server response into results for the app. onResponse routes by BizStep:
 * password, upload and face steps go to dedicated handlers, and the rest pass through a shared
 * chain of transport check, JSON parse, resp code check and signature check before a per-step
 * switch. Results mostly reach the app as android Messages posted to the BusinessFlow's Handler
 * (what 0 ok, 1 fail, 2 session timeout, 8 list, 255 code). Some paths report through
 * MessageRelay, DetectEngine or the MessageDispatcher listener instead. Along the way it writes to
 * the shared BusinessFlow (params, completed steps, step sequence) and installs the session key on
 * the SecureEngine during initialisation.
 */
package cn.com.valtarix.flow;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.mivoro.libcommon.util.SignUtils;
import cn.com.mivoro.libcommon.util.XJSONUtil;
import cn.com.mivoro.libcommon.util.XLogger;
import cn.com.valtarix.facedetector.DetectEngine;
import cn.com.valtarix.guarder.MessageRelay;
import cn.com.valtarix.maclient.BusinessFlow;
import cn.com.valtarix.maclient.MessageDispatcher;
import cn.com.valtarix.maclient.SecureEngine;
import cn.com.valtarix.maclient.ServiceConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 响应结果处理器
 * 
 */
public final class ResponseHandler implements BizCallback {

	private BusinessFlow context;
	private SecureEngine security;

	public ResponseHandler(BusinessFlow context) {
		this.context = context;
		// The flow's dispatcher doubles as the SecureEngine used for decryption and signature
		// digests.
		this.security = context.getDispatcher();
	}

	public final void notifyFail(Map<String, String> msg) {
		sendToHandler(1, msg);
	}

	public final void notifyOk(Map<String, String> msg) {
		sendToHandler(0, msg);
	}

	public final void notifyError(String errCode, String errmsg) {
		Map<String, String> msg = new HashMap<String, String>();
		msg.put("retCode", errCode);
		msg.put("retMsg", errmsg);
		// MSG joins both parts, e.g. code P00002 with message timeout gives [P00002]timeout.
		msg.put("MSG", "[" + errCode + "]" + errmsg);
		sendToHandler(1, msg);
	}
	
	public final void notifySessionTimeout() {
		XLogger.d("notify session timeout...");
		// With no Handler the notice is dropped; the Message carries nothing but what 2.
		Handler h = context.getHandler();
		if (h != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			h.sendMessage(msg);
		}
	}
	
	public final void notifyList(String array[]) {
		// A null array becomes a null obj; otherwise obj is a fixed-size list view backed by the
		// array.
		List<String> objects = array != null ? Arrays.asList(array) : null;
		Handler h = context.getHandler();
		if (h != null) {
			Message msg = Message.obtain();
			msg.what = 8;
			msg.obj =objects;//传递回调的消息对象：支持任意类型的对象
			h.sendMessage(msg);
		}
	}
	
	public final void notifyCode(int code) {
		notifyWithArg(code, null);
	}
	
	public final void notifyWithArg(int code, HashMap<String, String> msg) {
		Handler h = context.getHandler();
		if (h != null) {			
			Message msgObj = Message.obtain();
			// The code travels in arg1 under what 255, so receivers can tell it apart from what 0
			// and 1 results; obj stays null when msg is null.
			msgObj.what = 255;
			msgObj.arg1 = code;
			if (msg != null) {				
				msgObj.obj = msg;//传递回调的消息对象：支持任意类型的对象
			}
			
			h.sendMessage(msgObj);
		}
	}

	/**
	 * 回调参数全部放在 msg<br/>
	 * 消息只给一个 what 参数
	 */
	private final void sendToHandler(int what, Map<String, String> msg) {
		// Every notify method skips sending when the flow has no Handler, so such results are
		// lost.
		Handler h = context.getHandler();
		if (h != null) {			
			Message msgObj = Message.obtain();
			msgObj.what = what;
			msgObj.obj = msg;//传递回调的消息对象：支持任意类型的对象
			
			h.sendMessage(msgObj);
		}
	}

	/**
	 * Used for CHKPWD while the flow is busy. It reports to the MessageDispatcher listener: 1 with
	 * a retCode/retMsg map on failure, and 0 with null on success. A 008888 resp instead goes to
	 * MessageRelay with code 2.
	 */
	private void handleCheckPwdResponse(int code, String json) {
		JSONObject rsp;
		HashMap<String, String> msg = new HashMap<String, String>();
		if (code != 0) {//网络连接错误
			msg.put("retCode", "P00002");
			msg.put("retMsg", "网络错误，请重试");
			
			MessageDispatcher.getInstance().getListener().onResult(1, msg);

			return;
		}

		rsp = parseJson(json);
		if (rsp == null) {

			msg.put("retCode", "P00100");
			msg.put("retMsg", "系统错误，请联系示例金融客服");
			MessageDispatcher.getInstance().getListener().onResult(1, msg);
			
			return;
		}

		String resp = XJSONUtil.getValue(rsp, "resp");
		String message = XJSONUtil.getValue(rsp, "msg");

		if ("008888".equalsIgnoreCase(resp)) {
			MessageRelay.getInstance().sendResult(2, message);
			return;
		}

		if (!"000000".equalsIgnoreCase(resp)) {
			msg.put("retCode", resp);
			msg.put("retMsg", message);
			MessageDispatcher.getInstance().getListener().onResult(1, msg);
			
			return;
		} else {
			// The signature is only checked once resp is 000000, so error responses are reported
			// without verification.
			if (!checkSignature(json)) {
				msg.put("retCode", "P00100");
				msg.put("retMsg", "系统错误，请联系示例金融客服");
				MessageDispatcher.getInstance().getListener().onResult(1, msg);
				
				return;
			}
		}
		
		MessageDispatcher.getInstance().getListener().onResult(0, null);
	}

	/**
	 * 设置密码逻辑处理完成
	 */
	private void handlePwdSetResult(BizStep bizStep, int code, String json) {
		/** 网络错误 */
		if (code != 0) {
			// This handler reports through MessageRelay: 1 for failure with a text, 2 when resp is
			// 008888, and 0 for success.
			MessageRelay.getInstance().sendResult(1, "网络错误，请重试");
			return;
		}

		/** 错误 */
		JSONObject rsp = parseJson(json);
		if (rsp == null) {
			MessageRelay.getInstance().sendResult(1, "系统错误，请联系示例金融客服");
			return;
		}

		String resp = XJSONUtil.getValue(rsp, "resp");
		String msg = XJSONUtil.getValue(rsp, "msg");

		if ("008888".equalsIgnoreCase(resp)) {
			/** Session超时 */
			MessageRelay.getInstance().sendResult(2, msg);
			return;
		}

		if (!"000000".equalsIgnoreCase(resp)) {
			// The failure text joins code and message, e.g. resp E1 and msg bad give E1,bad.
			MessageRelay.getInstance().sendResult(1, resp + "," + msg);
			return;
		}

		if (!checkSignature(json)) {
			MessageRelay.getInstance().sendResult(1, "系统错误，请联系示例金融客服");
			return;
		}

		// A CHKPWD that reaches here (the flow was not busy) reports to MessageRelay, marks the
		// current step completed, and also posts what 0 with nextbiz set to the step after
		// PWDINPUT.
		if (bizStep == BizStep.CHKPWD) {
			// 检查密码流程成功，调取下一步
			MessageRelay.getInstance().sendResult(0, "");
			
			HashMap<String, String> output = new HashMap<String, String>();
			context.addCompletedStep(context.getCurrentStep());
			output.put("nextbiz", context.nextStepAfter("PWDINPUT"));
			
			sendToHandler(0, output);
			return;
		}

		// Only business type 01 reads an account from params; other types end with plain success.
		if (!context.isCurrentBusiness("01")) {
			MessageRelay.getInstance().sendResult(0, "");
			return;
		}

		JSONObject params = XJSONUtil.getObject(rsp, "params");
		String acctno = XJSONUtil.getValue(params, "acctNo");
		String riskUrl = XJSONUtil.getValue(params, "goldRiskUrl");
		
		if (!TextUtils.isEmpty(acctno)) {
			context.addCompletedStep(context.getCurrentStep());
			// acctNo arrives encrypted and is stored decrypted; the step is marked completed only
			// when an account is returned.
			context.putParam("acctNo", security.decrypt(acctno));
			
			if (ObTextUtils.isNotEmpty(riskUrl)) {
				context.putParam("goldRiskUrl", riskUrl);
			}
			
			MessageRelay.getInstance().sendResult(0, "开户成功");
		} else {
			MessageRelay.getInstance().sendResult(1, "开户失败");
		}

	}

	/**
	 * A failing transport or empty body posts error P00002. Otherwise the stored base64 head
	 * picture is removed only for a signed 000000 response, and CTX_ID_HEAD is set true in every
	 * case past the first check.
	 */
	private final void handleUploadHeadResponse(int code, String json) {
		if (code != 0 || ObTextUtils.isEmpty(json)) {
			notifyError("P00002", "网络错误，请重试");
			return;
		}

		boolean signOk = checkSignature(json);
		JSONObject resp = parseJson(json);
		String code2 = XJSONUtil.getValue(resp, "resp");
		/** 上传成功才移除头像数据 */
		if (signOk && "000000".equals(code2)) {
			context.removeParam("HEAD_PIC_BASE64");
		}
		context.setIdCardStatus("CTX_ID_HEAD", true);
	}

	/**
	 * Sets CTX_ID_FRONT or CTX_ID_BACK only for a signed 000000 response. An unparsable body or a
	 * failed signature returns without any notice, while other resp codes post what 1 through
	 * notifyError.
	 */
	private final void handleUploadIdResponse(int code, String json, boolean frontIdCard) {
		if (code != 0 || ObTextUtils.isEmpty(json)) {
			notifyError("P00002", "网络错误，请重试");
			return;
		}
		
		JSONObject resp = parseJson(json);
		
		if (resp == null) {			
			return;
		}
		
		String respCode = XJSONUtil.getValue(resp, "resp");
		String respMsg = XJSONUtil.getValue(resp, "msg");
		/** session失效 */
		if ("008888".equalsIgnoreCase(respCode)) {
			// Session loss is reported here as an ordinary error with code 008888, not through
			// notifySessionTimeout.
			notifyError(respCode, "网络错误，请重试");
			return;
		}
		/** 非000000，打印错误后退出 */
		if (!"000000".equalsIgnoreCase(respCode)) {
			notifyError(respCode, respMsg);			
			return;
		}
		
		if (!checkSignature(json)) {
			return;
		}
		
		if (frontIdCard) {
			context.setIdCardStatus("CTX_ID_FRONT", true);
		} else {
			context.setIdCardStatus("CTX_ID_BACK", true);
		}
	}

	/**
	 * DetectEngine feedback codes are 1 network, 3 unparsable or unsigned, 255 server error text,
	 * 2 comparison failed and 0 passed. A 008888 resp instead posts a session timeout to the
	 * Handler.
	 */
	private final void handleFaceDetectResponse(int code, String json) {
		DetectEngine engine = DetectEngine.getInstance();
		if (code != 0) {
			engine.sendFeedBack(1, "网络错误，请重试");
			return;
		}
		JSONObject rsp = parseJson(json);
		if(rsp == null){
			engine.sendFeedBack(3, "系统错误，请联系示例金融客服");
			return;
		}
		String resp = XJSONUtil.getValue(rsp, "resp");
		String msg = XJSONUtil.getValue(rsp, "msg");
		if ("008888".equalsIgnoreCase(resp)) {
			notifySessionTimeout();
			return;
		}

		if (!"000000".equalsIgnoreCase(resp)) {
			engine.sendFeedBack(255, resp + "," + msg);
			return;
		}
		
		if (!checkSignature(json)) {
			engine.sendFeedBack(3, "系统错误，请联系示例金融客服");
			return;
		}

		JSONObject jparams = XJSONUtil.getObject(rsp, "params");
		String flag = XJSONUtil.getValue(jparams, "compareResult");
		// compareResult must be the string true, case ignored. On a pass, the upload engine first
		// gets a task built from the AID, UID and FID params; then the app receives compareResult
		// and nextbiz, the step after DETECT.
		if ("true".equalsIgnoreCase(flag)) {
			context.getUploadEngine().addNewTask(context.getParam("AID"),
					context.getParam("UID"), context.getParam("FID"));
			
			XLogger.d(" face compare passed!!");
			engine.sendFeedBack(0, null);
			Map<String, String> output = new HashMap<String, String>();
			output.put("compareResult", flag);
			context.addCompletedStep(context.getCurrentStep());
			output.put("nextbiz", context.nextStepAfter("DETECT"));
			notifyOk(output);
		} else {			
			engine.sendFeedBack(2,null);
		}
	}

	/** BizCallback */
	@Override
	public void onResponse(BizStep bizStep, int code, String json) {
		// The switch below fills output; it is sent only by cases that call notifyOk or
		// sendToHandler.
		Map<String, String> output = new HashMap<String, String>();

		/** 设置密码 */
		if (bizStep == BizStep.PWDSET_S) {
			handlePwdSetResult(bizStep, code, json);
			return;
		}

		if (bizStep == BizStep.PWDSET || bizStep == BizStep.CHKPWD) {
			// CHKPWD goes to the listener-based handler only while the flow is busy; otherwise it
			// shares the MessageRelay path with password setting.
			if (bizStep == BizStep.CHKPWD && context.isBusy()) {
				handleCheckPwdResponse(code, json);
			} else {				
				handlePwdSetResult(bizStep, code, json);
			}
			
			return;
		}

		if (bizStep == BizStep.UPLOADHEAD) {
			/** 上传用户头像 */
			handleUploadHeadResponse(code, json);
			return;
		}

		if (bizStep == BizStep.UPLOAD) {
			/** 上传身份证照片正面 */
			handleUploadIdResponse(code, json, true);
			return;
		}

		if (bizStep == BizStep.UPLOAD_ID_BACK) {
			/** 上传身份证照片反面 */
			handleUploadIdResponse(code, json, false);
			return;
		}

		if (bizStep == BizStep.FACEDETECT) {
			handleFaceDetectResponse(code, json);
			return;
		}
		
		// Both face steps share one handler, so they report identically.
		if (bizStep == BizStep.FACEDETECT_S) {
			handleFaceDetectResponse(code, json);
			return;
		}
		
		/** 网络请求错误 */
		if (code != 0) {
			notifyError("P00002", "网络错误，请重试");
			return;
		}
		
		/** 解析返回的json */
		JSONObject rsp = parseJson(json);
		if (rsp == null) {
			notifyError("P00100", "系统错误，请联系示例金融客服");
			return;
		}
		
		String resp = XJSONUtil.getValue(rsp, "resp");
		String msg = XJSONUtil.getValue(rsp, "msg");
		
		// A resp equal to the empty string ends handling with nothing sent.
		if ("".equalsIgnoreCase(resp)) {
			return;
		}

		/** session失效 */
		if ("008888".equalsIgnoreCase(resp)) {
			notifySessionTimeout();
			return;
		}
		
		/** 非000000，打印错误后退出 */
		if (!"000000".equalsIgnoreCase(resp)) {
			notifyError(resp, msg);			
			return;
		}

		/** 除INIT和INIT_S外，都在此检查服务器签名 */
		if (bizStep != BizStep.INIT && bizStep != BizStep.INIT_S && !verifySignature(json)) {
			return;
		}

		JSONObject jparams = XJSONUtil.getObject(rsp, "params");
		// INIT reads its encrypted key from params.sessionKey, INIT_S from the root skey.
		String sessionKey = XJSONUtil.getValue(jparams, "sessionKey");
		String skey = XJSONUtil.getValue(rsp, "skey");
		switch (bizStep) {
			case INIT:
				/*
				 * **********系统初始化成功、初始化业务序列*********
				 */
				String sid = XJSONUtil.getValue(jparams, "sid");
				String deviceId = XJSONUtil.getValue(jparams, "deviceID");
				String secSign = XJSONUtil.getValue(jparams, "secSign");
				String goldRiskUrl = XJSONUtil.getValue(jparams, "goldRiskUrl");
				String nextBiz = XJSONUtil.getValue(jparams, "goldAcctTag");

				if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(sessionKey)) {
					context.putParam("SID", sid);
					if (!TextUtils.isEmpty(deviceId)) {
						security.setDeviceId(context.getContext(), deviceId);
					}
					// The session key is decrypted with the engine's current state, then installed
					// together with secSign before the signature is checked.
					String decSss = security.decrypt(sessionKey);
					security.updateSessionKey(decSss, secSign);

					/** **************** 验签 **************** */
					if (!verifySignature(json)) {
						return;
					}

					// A non-empty goldAcctTag ends INIT early: it becomes nextbiz (with
					// goldRiskUrl when present), and no step sequence or agreements are loaded.
					if (ObTextUtils.isNotEmpty(nextBiz)) {
						if (ObTextUtils.isNotEmpty(goldRiskUrl)) {
							output.put("goldRiskUrl", goldRiskUrl);
						}
						
						if (ObTextUtils.isNotEmpty(nextBiz)) {
							output.put("nextbiz", nextBiz);
						}
						
						notifyOk(output);
						return;
					}

					/** ************获取业务绑定流程step******************* */
					JSONArray bizFlow = XJSONUtil.getArray(jparams, "bizFlow");
					
					// A bizFlow list is required unless the business type is 00; a type 00 flow
					// without one adds no steps. With neither, initialisation fails with P00102.
					if (context.isCurrentBusiness("00") || bizFlow != null) {
						if (bizFlow != null) {
							for (int i = 0; i < bizFlow.length(); i++) {
								String step = XJSONUtil.getValue(bizFlow, i);
								context.addStep(step);
							}
						}
					} else {
						XLogger.d(" bizType=" + context.getCurrentBusiness() + ", bizFlow=" + bizFlow);
						notifyError("P00102", "系统错误，请联系示例金融客服");
						return;
					}

					String verifyAgrm = XJSONUtil.getValue(jparams, "verifyAgreements");
					if (ObTextUtils.isNotEmpty(verifyAgrm)) {
						// Agreement texts arrive base64 encoded and are decoded with the platform
						// default charset.
						byte buf[] = Base64.decode(verifyAgrm, Base64.DEFAULT);
						if (buf != null) {
							output.put("AGREEMENTS_VERIFY", new String(buf));
						}
					}

					String bindAgrm = XJSONUtil.getValue(jparams, "bindAgreements");
					if (ObTextUtils.isNotEmpty(bindAgrm)) {
						byte buf[] = Base64.decode(bindAgrm, Base64.DEFAULT);
						if (buf != null) {
							output.put("AGREEMENTS_BIND", new String(buf));
						}
					}

					if (context.isCurrentBusiness("00")) {
						
						// 已绑卡列表
						String bindCards = XJSONUtil.getValue(jparams, "bindAccts");
						if (ObTextUtils.isNotEmpty(bindCards)) {
							String cardList = ObTextUtils.base64Decode(bindCards);
							output.put("BIND_CARDS_LIST", cardList);
						}

						// 当前正在绑定的银行卡信息
						String acctNum = XJSONUtil.getValue(jparams, "acctNum");
						String acctIndex = XJSONUtil.getValue(jparams, "acctIndex");
						String maskName = XJSONUtil.getValue(jparams, "maskName");
						String phoneNum = XJSONUtil.getValue(jparams, "phoneNum");

						// All four card fields must be non-empty for ACCTING_INFO to be added; an
						// exception from put leaves it out without notice.
						if (ObTextUtils.isNotEmpty(acctIndex) && ObTextUtils.isNotEmpty(acctNum)
								&& ObTextUtils.isNotEmpty(maskName) && ObTextUtils.isNotEmpty(phoneNum)) {
							// JSON格式： acctNo, mobile, cardIndex, name
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("acctNo", acctNum);
								jobj.put("mobile", phoneNum);
								jobj.put("cardIndex", acctIndex);
								jobj.put("name", maskName);

								output.put("ACCTING_INFO", jobj.toString());
							} catch (Exception e) {
							}
						}
					}
					
					// Whatever advanceStep returns becomes the nextbiz the caller receives with
					// the agreements and card data.
					output.put("nextbiz", context.advanceStep());
					notifyOk(output);
				} else {
					XLogger.d(" sid or sessionkey is empty !!!");
					notifyError("P00101", "系统错误，请联系示例金融客服");
					return;
				}
				
				break;
			case INIT_S:
				/*
				 * **********系统初始化成功、初始化业务序列*********
				 */
				String _sid = XJSONUtil.getValue(rsp, "sid");
				// Unlike INIT, these fields sit on the response root, the device key is named
				// deviceId, and the session key comes from skey.
				String _deviceId = XJSONUtil.getValue(rsp, "deviceId");
				String _secSign = XJSONUtil.getValue(rsp, "sSign");
				if (!TextUtils.isEmpty(_sid) && !TextUtils.isEmpty(skey)) {
					context.putParam("SID", _sid);
					if (!TextUtils.isEmpty(_deviceId)) {
						security.setDeviceId(context.getContext(), _deviceId);
					}
					String decSss = security.decrypt(skey);
					security.updateSessionKey(decSss, _secSign);
					
					if (!verifySignature(json)) {
						return;
					}
					notifyOk(output);
				} else {
					XLogger.d(" sid or sessionkey2 is empty !!!");
					notifyError("P00101", "系统错误，请联系示例金融客服");
					return;
				}
				
				break;
			case UPLOAD_S:
				/** 上传文件，返回fileId */
				output.put("fileId", XJSONUtil.getValue(rsp, "fileId"));
				notifyOk(output);
				break;
			case VERIFY:
				context.addCompletedStep(context.getCurrentStep());
				output.put("nextbiz", context.nextStepAfter("VERIFY"));
				notifyOk(output);
				break;
			case VERIFY_S:
				// custNo stays encrypted in the flow params but is handed to the caller decrypted.
				String custNo = XJSONUtil.getValue(rsp, "custNo");
				context.putParam("CUSTNO", custNo);
				output.put("CUSTNO", security.decrypt(custNo));
				notifyOk(output);
				break;
			case BINQUERY:
				String bankName = XJSONUtil.getValue(jparams, "bankName");
				String cardName = XJSONUtil.getValue(jparams, "cardName");
				String cardType = XJSONUtil.getValue(jparams, "cardType");
				// A missing bankName or cardName ends the step with nothing sent; cardName is only
				// checked, never passed on.
				if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(cardName)) {
					return;
				}
				context.putParam("CARD_TYPE", cardType);
				output.put("bankName", bankName);
				output.put("cardType", cardType);
				notifyOk(output);
				break;
			case SMS:
				notifyOk(output);
				break;
			case SMS_S:
				notifyOk(output);
				break;
			case CHKSMS:
				// The current step is marked completed only when the sequence contains SMS;
				// nextbiz comes from nextStepAfter with SMS.
				if (context.hasStep("SMS")) {					
					context.addCompletedStep(context.getCurrentStep());
					context.nextStepAfter("SMS");
				}
				
				output.put("nextbiz", context.nextStepAfter("SMS"));
				notifyOk(output);
				break;
			case UNBIND:
				output.put("nextbiz", context.nextStepAfter("UNBIND"));
				notifyOk(output);
				break;
			case QUERYACCTLIST:
				JSONArray accountList;
				accountList = XJSONUtil.getArray(jparams, "bind_accts");
				if (accountList != null) {
					accountList.length();
				}
				break;
			case BIND:
				context.addCompletedStep(context.getCurrentStep());
				output.put("nextbiz", context.nextStepAfter("BIND"));
				notifyOk(output);
				break;
			case BIND_S:
				output.put("cardIndex", XJSONUtil.getValue(rsp, "cardIndex"));
				notifyOk(output);
				break;
			case QUERYLICENSE:
				JSONArray agreements;
				agreements = XJSONUtil.getArray(jparams, "Agreements");
				if (agreements != null) {
					// Agreements is forwarded as its JSON array text, and success is reported even
					// when it is absent.
					output.put("agreements", agreements.toString());
				}
				notifyOk(output);
				break;

			case OPEN_GOLD_ACCT:
				String accNum = XJSONUtil.getValue(jparams, "accNum");
				String tranCode = XJSONUtil.getValue(jparams, "tranCode");
				
				output.put("accNum", accNum);
				output.put("tranCode", tranCode);
				// accNum and tranCode are posted as read, with no emptiness check.
				sendToHandler(0, output);
				
				break;
		}
	}

	private boolean verifySignature(String json) {
		// Wraps checkSignature so that a failure also posts error P00103; callers need only
		// return.
		boolean verifyResult = checkSignature(json);
		XLogger.d(" verfiy sign result=" + verifyResult);
		if (!verifyResult) {
			notifyError("P00103", "系统错误，请联系示例金融客服");
		}

		return verifyResult;
	}

	private JSONObject parseJson(String json) {
		JSONObject rsp = null;
		// Any exception from parsing is logged and turned into null, which callers check before
		// use.
		try {
			rsp = new JSONObject(json);
		} catch (Exception e) {
			XLogger.e("JSON转换失败!!");
		}
		return rsp;
	}

	/**
	 * 验证签名
	 */
	private final boolean checkSignature(String json) {
		// Rebuilds the string the server signed. Root fields and params fields are merged into one
		// map, with params values replacing root values under the same key. Binary fields are
		// removed and sensitive fields decrypted, then SignUtils builds the input string and the
		// engine digests it with SHA-1.
		Map<String, String> map = Collections.synchronizedMap(new HashMap<String, String>());

		JSONObject root = parseJson(json);
		if (root == null) {
			return false;
		}

		map.putAll(XJSONUtil.convertJsonToMap(root));
		JSONObject json2 = XJSONUtil.getObject(root, "params");
		map.putAll(XJSONUtil.convertJsonToMap(json2));

		String signReceive = map.get("sign");
		/** 剔除签名的时候不参与的字段 */
		for (String item : ServiceConfig.getInstance().getBinaryFields()) {
			map.remove(item);
		}

		/** 解密需要 解密的字段 */
		for (String key : map.keySet()) {
			// Decrypting in place is done by put on keys already present, so the key set being
			// iterated does not change.
			if (ServiceConfig.getInstance().isSensitiveField(key)) {
				String rival = map.get(key);
				if (ObTextUtils.isNotEmpty(rival)) {
					String decRival = security.decrypt(rival);
					map.put(key, decRival);
				}
			}
		}

		/** 排列计算之前的字符串 */
		String inSha1 = SignUtils.sha1InputString(map);
		XLogger.d("in_sha1 computed");

		String sign = security.digestSha1(inSha1);
		// A missing or empty received sign fails the check rather than being compared with the
		// digest.
		return ObTextUtils.isNotEmpty(signReceive) && signReceive.equals(sign);
	}

	public final HashMap<String, String> getPendingParams() {
		return null;
	}

}
