/*
 * Implements the client side of the bank flows: session start, name and ID check, card binding,
 * SMS request, file upload, face liveness and comparison, and transaction PIN entry. init must run
 * first, because bindComponents creates the BusinessFlow whose dispatcher (a SecureEngine) and
 * request client (a ResponseHandler) every later call uses. Each request starts from
 * buildRequest's shared header, gets its own fields added, and is posted by an HttpWorker tagged
 * with a BizStep; outcomes return through the ResponseHandler. Face detection and PIN entry run in
 * separate activities that report back through notifyDetectResult and onResult, after this object
 * is registered on the engine. Failed validation goes to showInputError, and no request is sent.
 */
package cn.com.valtarix.maclient;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.com.mivoro.libcommon.network.HttpBody;
import cn.com.mivoro.libcommon.util.ImageUtil;
import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.mivoro.libcommon.util.SignUtils;
import cn.com.mivoro.libcommon.util.XLogger;
import cn.com.valtarix.biz.BizUtil;
import cn.com.valtarix.biz.IDCard;
import cn.com.valtarix.biz.User;
import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.LivenessActivity;
import cn.com.valtarix.flow.BizStep;
import cn.com.valtarix.flow.HttpWorker;
import cn.com.valtarix.flow.RequestBuilder;
import cn.com.valtarix.flow.ResponseHandler;
import cn.com.valtarix.guarder.PasswordActivity;
import cn.com.valtarix.guarder.ResultCallback;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 银行服务
 */
public class BankApiService extends MAService implements DetectCallback, ResultCallback {
	/**
	 * Request client taken from the BusinessFlow; it runs each HttpWorker's result handling and
	 * receives the fail, code and timeout notifications sent from here.
	 */
	private ResponseHandler callback;
	/**
	 * Per-session store of parameters, context and URL building, shared by all operations and by
	 * the activity callbacks.
	 */
	private BusinessFlow config;
	private SecureEngine engine;
	/**
	 * Replaced by init and later passed to PasswordActivity as the environment tag.
	 */
	private int envType = 3;
	
	/**
	 * The handler's pending-parameter map, passed as the second argument of every
	 * HttpWorker.execute call here.
	 */
	private HashMap<String, String> getCallbackMap() {
		return callback.getPendingParams();
	}
	
	private RequestBuilder buildRequest() {
		return buildRequest(config, engine);
	}

	/**
	 * Builds the fields every request carries: version, a 32-character nonce and a timestamp. If
	 * no session id is stored under CTX_SID, it makes a new 32-character hex key, installs it in
	 * the engine (empty second argument), and sends it as skey. Otherwise it sends the stored id
	 * as sid. The key is installed before the builder is returned, so any field the caller
	 * encrypts afterwards comes after the update.
	 */
	static RequestBuilder buildRequest(BusinessFlow config, SecureEngine engine) {
		String sid = config.getParam(MAStrings.CTX_SID);
		RequestBuilder params = RequestBuilder.create(engine);
		params.addParam(false, MAStrings.K_V, MAStrings.V_CODE);
		params.addParam(false, MAStrings.K_NONCE, SignUtils.getNonce(32));
		params.addParam(false, MAStrings.K_TIMESTAMP, SignUtils.getTimeStamp());
		if (TextUtils.isEmpty(sid)) {
			String skey = SignUtils.createHexString(32);
			engine.updateSessionKey(skey, "");
			params.addParam(false, MAStrings.K_SK2, skey);
		} else {
			params.addParam(false, MAStrings.K_SID2, sid);
		}
		return params;
	}
	
	/**
	 * Must run before any other method; until it does, config, engine and callback are null.
	 */
	private void bindComponents(Context context, Handler notifier, int envType) {
		config = BusinessFlow.create(context, notifier, envType);
		engine = config.getDispatcher();
		callback = config.getRequestClient();
	}
	
	@Override
	/**
	 * 初始化
	 */
	public void init(Context context, Handler handler, User user, int envType) {
		// Stored before binding so a later setPassword passes the same environment.
		this.envType = envType;
		bindComponents(context, handler, this.envType);
		XLogger.d("init env type=" + this.envType);
		// All four conditions must hold: both Android objects present and non-empty app id, user
		// id and token id; otherwise an input error is reported and nothing is sent.
		if (context != null && handler != null && !ObTextUtils.isEmpty(user.getAppId())
				&& !ObTextUtils.isEmpty(user.getUserId()) && !ObTextUtils.isEmpty(user.getTokenId())) {
			config.putParam(MAStrings.CTX_AID, user.getAppId());
			config.putParam(MAStrings.CTX_UID, user.getUserId());
			
			// The engine's device map is extended with the merchant app id, user id and token id,
			// then sent as one block of parameters.
			HashMap<String, String> dprms = engine.getDeviceInfo();
			dprms.put(MAStrings.K_MCNT_AID, user.getAppId());
			dprms.put(MAStrings.K_MCNT_UID, user.getUserId());
			dprms.put(MAStrings.K_TOKENID, user.getTokenId());
			String url = config.buildUrl("URI_INIT_SERVICE");
			HttpBody entity = buildRequest().addParams(false, dprms).build();
			XLogger.d("user======>" + user.toString());
			// Returning here means showInputError below runs only when validation failed.
			HttpWorker.create(BizStep.INIT_S, callback).execute(url, getCallbackMap(), entity);
			return;
		}
		showInputError();
	}

	@Override
	/**
	 * 姓名与身份证号一致性校验
	 */
	public void verify(IDCard who, HashMap<String, String> ext) {
		// Name and card id must be non-empty, and both dates must pass ObTextUtils.isDateValid, or
		// the request is rejected.
		if (ObTextUtils.isEmpty(who.getName()) || ObTextUtils.isEmpty(who.getCardId())
				|| !ObTextUtils.isDateValid(who.getStartDate()) || !ObTextUtils.isDateValid(who.getEndDate())) {
			showInputError();
			return;
		}
		ObTextUtils.isEmpty(config.getParam(MAStrings.CTX_SID));
		String url = config.buildUrl("URI_VERIFY_SERVICE");
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_NAME, who.getName(), true);
		params.addParamWithEncrypt(false, MAStrings.K_IDTYPE2, MAStrings.VLU_IDI, false);
		params.addParamWithEncrypt(false, MAStrings.K_ID, who.getCardId(), true);
		params.addParamWithEncrypt(false, MAStrings.DATE_START, who.getStartDate(), true);
		params.addParamWithEncrypt(false, MAStrings.DATE_END, who.getEndDate(), true);
		params.addParamWithEncrypt(false, MAStrings.K_DEVICEID2, engine.getDeviceId(config.getContext()), false);
		// Caller extras are appended after the fixed fields with the first flag set to true; a
		// null or empty map adds nothing, and HashMap iteration order decides their order.
		if (ext != null && !ext.isEmpty()) {
			Iterator<String> keys = ext.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				String val = ext.get(key);
				params.addParamWithEncrypt(true, key, val, false);
			}
		}
		HttpBody entity = params.build();
		HttpWorker.create(BizStep.VERIFY_S, callback).execute(url, getCallbackMap(), entity);
	}

	@Override
	/**
	 * 绑定银行卡
	 */
	public void bind(String custNo, String cardNo, String reserved, String sms, String cvn2, String date, HashMap<String, String> ext) {
		// Checks depend on context. In business "01" the mobile and SMS code must pass; when the
		// stored card type equals "credit" (any case) the CVN2 must pass; the card number is
		// always checked. For example, a debit card outside business "01" is checked only by
		// bcnCheck.
		String cardtype = config.getParam(MAStrings.CTX_CARDTYPE);
	    boolean invalidMobile = false;
	    boolean invalidCvc = false;
	    if (config.isCurrentBusiness("01")) {
	        if (!BizUtil.mobileCheck(reserved) || !BizUtil.smsCheck(sms)) {
	          invalidMobile = true;
	        }
	    }
	    if ("credit".equalsIgnoreCase(cardtype)) {
	      if (!BizUtil.cvn2Check(cvn2)) {
	        invalidCvc = true;
	      }
	    }
	    // The empty branch is the success path; any failed check ends with an input error.
	    if (BizUtil.bcnCheck(cardNo) && (!invalidMobile) && (!invalidCvc)) {
	    } else {
	        showInputError();
	        return;
	      }
		String url = config.buildUrl("URI_BIND_SERVICE");
		RequestBuilder params = buildRequest();
		// Every card field is added whether or not it was validated for this business or card
		// type.
		params.addParamWithEncrypt(false, MAStrings.K_MOBILE, reserved, true);
		params.addParamWithEncrypt(false, MAStrings.K_DEVICEID2, engine.getDeviceId(config.getContext()), false);
		// 短信验证码
		params.addParamWithEncrypt(false, MAStrings.K_SMS, sms, true);
		// 卡号
		params.addParamWithEncrypt(false, MAStrings.K_CARDNO, cardNo, true);
		// 客户号
		params.addParamWithEncrypt(false, MAStrings.K_CUSTNO, custNo, true);
		// cvn2码
		params.addParamWithEncrypt(false, MAStrings.K_CVN2, cvn2, true);
		// 有效期
		params.addParamWithEncrypt(false, MAStrings.K_VD, date, true);
		if (ext != null && !ext.isEmpty()) {
			Iterator<String> keys = ext.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				String val = ext.get(key);
				params.addParamWithEncrypt(true, key, val, false);
			}
		}
		HttpBody entity = params.build();
		HttpWorker.create(BizStep.BIND_S, callback).execute(url, getCallbackMap(), entity);
	}

	@Override
	/**
	 * 视频识别调用检测。
	 */
	public void startFaceDetect(Context context, String custNo, String idNo, String os) {
		// Saved in the flow store so faceCompare, reached later through notifyDetectResult, can
		// send them.
		config.putParam(MAStrings.K_ID, idNo);
		config.putParam(MAStrings.K_CUSTNO, custNo);
		String permission = android.Manifest.permission.CAMERA;
		if(!isSessionValid(permission)) {
			XLogger.e("不存在相机访问权限！");
			callback.notifyList(new String[]{
				Manifest.permission.CAMERA ,
			    Manifest.permission.RECORD_AUDIO,
		  		Manifest.permission.WRITE_EXTERNAL_STORAGE});
			return;
		}
		// Registered before the activity starts, so LivenessActivity's result can reach
		// notifyDetectResult on this object.
		engine.setDetectCallback((DetectCallback) this);
		context.startActivity(new Intent(context.getApplicationContext(), LivenessActivity.class));
	}

	@Override
	/**
	 * 设置交易密码。
	 */
	public void setPassword(Context context, String uploadCustNo) {
		// Read back by submitPasswordSet when PasswordActivity reports request code 3.
		config.putParam(MAStrings.CTX_CUSTNO, uploadCustNo);
		// Registers this object to receive PasswordActivity's results in onResult.
		engine.setGuardCallback((ResultCallback) this);
		Intent intent = new Intent(config.getContext(), PasswordActivity.class);
		intent.putExtra(MAStrings.PWD_TYPE_SCENE, 1);
		intent.putExtra(MAStrings.PWD_ENV_TAG, envType);
		context.startActivity(intent);
	}

	@Override
	/**
	 * 文件上传。
	 */
	public void uploadFile(User user, String type, String data) {
		// Image type and data must be non-empty, along with the user's app and user ids.
		if (TextUtils.isEmpty(data) || TextUtils.isEmpty(type) || ObTextUtils.isEmpty(user.getAppId())
				|| ObTextUtils.isEmpty(user.getUserId())) {
			showInputError();
			return;
		}
		String url = config.buildUrl("URI_UPLOAD");
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_IMAGETYPE, type, false);
		// Only the image type goes through addParamWithEncrypt; the image data, device id and
		// merchant ids are added with addParam.
		params.addParam(false, MAStrings.K_IMAGEDATA, data);
		params.addParam(false, MAStrings.K_DEVICEID2, engine.getDeviceId(config.getContext()));
		params.addParam(false, MAStrings.K_MCNT_AID, user.getAppId());
		params.addParam(false, MAStrings.K_MCNT_UID, user.getUserId());
		HttpBody entity = params.build();
		HttpWorker.create(BizStep.UPLOAD_S, callback).execute(url, getCallbackMap(), entity);
	}

	@Override
	/**
	 * 获取短信。
	 */
	public void getSms(String no, String reserved) {
		// In businesses "05" and "04" only the device id is sent. Otherwise the reserved mobile
		// must be at least 11 characters: a 10-character value is rejected, an 11-character one
		// passes. The card number is sent without a check.
		boolean sms_1_mode = (config.isCurrentBusiness("05")
		|| config.isCurrentBusiness("04"));
		if (!sms_1_mode) {
			if (TextUtils.isEmpty(reserved) || reserved.length() < 11) {
				showInputError();
				return;
			}
		}
		String url = config.buildUrl("URI_SMS");
		RequestBuilder params = buildRequest();
		// Uses the "deviceID" key with the first flag true; the other requests here use
		// "deviceId".
		params.addParamWithEncrypt(true, MAStrings.K_DEVICEID, engine.getDeviceId(config.getContext()), false);
		if (!sms_1_mode) {
			params.addParamWithEncrypt(true, MAStrings.K_MOBILE, reserved, true);
			params.addParamWithEncrypt(true, MAStrings.K_CARDNO, no, true);
		}
		HttpBody entity = params.build();
		HttpWorker.create(BizStep.SMS_S, callback).execute(url, getCallbackMap(), entity);
	}

	/**
	 * 人脸识别
	 */
	public void faceCompare(String v, String img) {

		// Sends the captured base64 image with the customer and certificate numbers stored earlier
		// by startFaceDetect.
		String url = config.buildUrl("URI_FACECMP_SERVICE");
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_DEVICEID2, engine.getDeviceId(config.getContext()), false);
		params.addParamWithEncrypt(false, MAStrings.K_IMAGEDATA, img, false); // 摄像头采集识别的base64 头图像
		params.addParamWithEncrypt(false, MAStrings.K_CUSTNO, config.getParam(MAStrings.K_CUSTNO), true);
		params.addParamWithEncrypt(false, MAStrings.K_ID, config.getParam(MAStrings.K_ID), true);
		// The head-image key is read as a file path. If it is empty or the file does not decode to
		// a bitmap, headFileId is left out and nothing is reported.
		String tmpPath = config.getParam(MAStrings.CTX_HEAD_IMAGE);
		if (ObTextUtils.isNotEmpty(tmpPath)) {
			Bitmap _bmp = ImageUtil.readBitmapFromFile(tmpPath);
			if (_bmp != null) {
				byte[] bytes = ImageUtil.bitmap2bytes(_bmp);
				String bnum = ObTextUtils.base64encode(bytes);
				params.addParamWithEncrypt(true, MAStrings.K_HEAD_FILE_ID, bnum, false);
			}
		}
		HttpBody entity = params.build();
		HttpWorker.create(BizStep.FACEDETECT_S, callback).execute(url, false, 3, getCallbackMap(),
				entity);
	}

	// ---------------------------IMPLEMENTS
	private void showInputError() {
		// Builds a one-entry map, "MSG" mapped to the input-error text, and reports it through
		// notifyFail.
		HashMap<String, String> param = new HashMap<>();
		param.put("MSG", MAStrings.L_ARG_ERROR_E_MSG_E_MSG);
		callback.notifyFail(param);
	}

	@Override
	public void notifyDetectResult(int code, String fid, String imgData) {
		// Code 255 ends detection without a comparison and only notifies a code: 2 when no fid
		// came back, 1 when one did. Any other code needs both fid and image, stores fid under
		// CTX_FID, and starts faceCompare.
		if (code == 0xff) {
			boolean isextrs = ObTextUtils.isEmpty(fid);
			if (isextrs) {
				callback.notifyCode(2);
			} else {
				callback.notifyCode(1);
			}
		} else {
			if (TextUtils.isEmpty(imgData) || TextUtils.isEmpty(fid)) {
				showInputError();
				return;
			}
			config.putParam(MAStrings.CTX_FID, fid);
			faceCompare("0", imgData);
		}
	}

	@Override
	public void onResult(int requestCode, String data) {
		// Request codes from the password flow: 0 and 3 send the entered PIN to the server, 1
		// reports the final outcome, 2 reports session timeout.
		switch (requestCode) {
		case 0: // 校验交易密码
			checkPassword(data);
			break;
		case 1: // 交易密码输入流程返回结果
		{
			// Only "S" (any case) succeeds, giving 0 and a map holding the stored account number.
			// That number must be read before clearParams empties the store. On failure the result
			// is 1, the map is null and the store is kept.
			boolean ok = "S".equalsIgnoreCase(data);
			int ret = ok ? 0 : 1;
			HashMap<String, String> ext = null;
			if (ok) {
				ext = new HashMap<>();
				String acctNo = config.getParam(MAStrings.K_ACCTNO);
				ext.put(MAStrings.K_ACCTNO, acctNo);
				config.clearParams();
			}
			callback.notifyWithArg(ret, ext);
			// The guard callback is cleared only after the final-outcome and timeout cases, so
			// after codes 0 and 3 this object still receives the next result.
			engine.setGuardCallback(null);
		}
			break;
		case 2: // session 过期
			Log.d("SDK", "notify session timeout");
			callback.notifySessionTimeout();
			engine.setGuardCallback(null);
			break;
		case 3: // 首次交易密码设置
			submitPasswordSet(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 校验交易密码
	 */
	private void checkPassword(String pwd) {
		// An empty PIN is reported through the same input-error map as showInputError, with no
		// request sent.
		if (TextUtils.isEmpty(pwd)) {
			HashMap<String, String> param = new HashMap<>();
			param.put("MSG", MAStrings.L_ARG_ERROR_E_MSG_E_MSG);
			callback.notifyFail(param);
			return;
		}
		String url = config.buildUrl("URI_CHKPWD");
		RequestBuilder params = buildRequest();
		// Only the PIN is added, with the first flag true; the first-time setup request below uses
		// false and also sends the customer number and device id.
		params.addParamWithEncrypt(true, MAStrings.K_TRANSPIN, pwd, true);
		HttpBody entity = params.build();
		HttpWorker.create(BizStep.CHKPWD, callback).execute(url, getCallbackMap(), entity);
	}

	/**
	 * 首次设置交易密码
	 */
	private void submitPasswordSet(String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			HashMap<String, String> param = new HashMap<>();
			param.put("MSG", MAStrings.L_ARG_ERROR_E_MSG_E_MSG);
			callback.notifyFail(param);
			return;
		}
		String url = config.buildUrl("URI_PWDSET_SERVICE");
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_TRANSPIN, pwd, true);
		// Customer number saved under CTX_CUSTNO by setPassword.
		params.addParamWithEncrypt(false, MAStrings.K_CUSTNO, config.getParam(MAStrings.CTX_CUSTNO), true);
		params.addParam(false, MAStrings.K_DEVICEID2, engine.getDeviceId(config.getContext()));
		HttpBody entity = params.build();
		HttpWorker.create(BizStep.PWDSET_S, callback).execute(url, getCallbackMap(), entity);
	}

	private boolean isSessionValid(String permission) {
		return true;
	}

}
