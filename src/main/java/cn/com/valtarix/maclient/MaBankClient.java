/*
 * Runs the default-mode flow over a BusinessFlow. init creates the flow, takes its SecureEngine
 * and ResponseHandler and sends the device info, and later calls build on these. Each request
 * starts from BankApiService.buildRequest and runs on an HttpWorker tied to its BizStep, whose
 * reply goes to the same ResponseHandler. The password, liveness and ID-camera screens report
 * through callbacks registered before the screen starts; the password callback removes itself from
 * the engine once its step ends.
 */
package cn.com.valtarix.maclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.mivoro.libcommon.network.HttpBody;
import cn.com.mivoro.libcommon.util.ImageUtil;
import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.LivenessActivity;
import cn.com.valtarix.flow.BizStep;
import cn.com.valtarix.flow.HttpWorker;
import cn.com.valtarix.flow.RequestBuilder;
import cn.com.valtarix.flow.ResponseHandler;
import cn.com.valtarix.guarder.BasePwdActivity;
import cn.com.valtarix.guarder.MessageRelay;
import cn.com.valtarix.guarder.PasswordActivity;
import com.valtarix.ocr.CameraPreviewActivity;
import com.valtarix.ocr.DetectResult;
import com.valtarix.ocr.MaOcrInstance;

import java.util.HashMap;

/**
 * Default-mode client: each call builds a signed request on the flow's SecureEngine and runs it on
 * an HttpWorker; ResponseHandler reports to the caller's Handler.
 */
public class MaBankClient extends MAClient {

	/** Shown by the host while a request runs; HttpWorker dismisses it after each request. */
	public static Dialog progressDialog;

	/**
	 * Set only in init, together with engine and callback, so calls made before init meet null
	 * fields.
	 */
	private BusinessFlow config;
	private SecureEngine engine;
	private ResponseHandler callback;
	/**
	 * Passed to the password screens as ENV_TAG.
	 */
	private int envTag;

	@Override
	public void init(Context context, Handler handler, int envTag, String serverIp,
			String serverPort, String username, String bizType) {
		this.envTag = envTag;
		config = BusinessFlow.create(context, handler, envTag);
		engine = config.getDispatcher();
		callback = config.getRequestClient();
		config.setCurrentBusiness(bizType);
		// serverIp is kept under CTX_AID and K_MCNT_AID, serverPort under CTX_UID and K_MCNT_UID,
		// and username goes only into the init body as K_MCNT_SID.
		config.putParam(MAStrings.CTX_AID, serverIp);
		config.putParam(MAStrings.CTX_UID, serverPort);
		HashMap<String, String> dprms = engine.getDeviceInfo();
		dprms.put(MAStrings.K_MCNT_AID, serverIp);
		dprms.put(MAStrings.K_MCNT_UID, serverPort);
		dprms.put(MAStrings.K_MCNT_SID, username);
		dprms.put(MAStrings.K_BIZTYPE, bizType);
		send("URI_INIT", BizStep.INIT, buildRequest().addParams(false, dprms));
	}

	private RequestBuilder buildRequest() {
		return BankApiService.buildRequest(config, engine);
	}

	private void send(String uri, BizStep step, RequestBuilder params) {
		HttpBody entity = params.build();
		// Each request gets its own HttpWorker for its step; callback.getPendingParams() is read
		// at send time and handed over with the URL and body.
		HttpWorker.create(step, callback).execute(config.buildUrl(uri), callback.getPendingParams(), entity);
	}

	/**
	 * Adds each entry on its own with the first flag true; a null or empty map adds nothing.
	 */
	private static void addExtra(RequestBuilder params, HashMap<String, String> map) {
		if (map != null) {
			for (String key : map.keySet()) {
				params.addParam(true, key, map.get(key));
			}
		}
	}

	@Override
	public void startBcOcr(Activity activity, String bizType) {
		Intent intent = new Intent(activity, CameraPreviewActivity.class);
		intent.putExtra("ocrType", 1);
		intent.putExtra("appKey", bizType);
		activity.startActivity(intent);
	}

	/** The camera screen's ID-card side goes to the caller: the front's person, the back's validity. */
	@Override
	public void startIdOcr(Activity activity, String idno, boolean iskeep) {
		// A non-ID result ends the step through notifyFail with the OCR data as is; an ID result
		// is copied into a new map and handed to notifyOk with no server call.
		MaOcrInstance.getMaOcr().setOcrCallback(new MaOcrInstance.MaOcrCallback() {
			@Override
			public void notifyMaOcrResult(int type, HashMap<String, String> data) {
				if (type != MaOcrInstance.MaOcrCallback.OCR_ID) {
					callback.notifyFail(data);
					return;
				}
				HashMap<String, String> card = new HashMap<String, String>();
				// The image at the file path becomes unwrapped Base64; the issuing authority goes
				// under the short key issuAut.
				card.put("image", ObTextUtils.base64encode(ImageUtil.bitmap2bytes(
						ImageUtil.readBitmapFromFile(data.get(DetectResult.ID_IMAGE_PATH)))));
				card.put("name", data.get(DetectResult.ID_NAME));
				card.put("idNum", data.get(DetectResult.ID_NUM));
				card.put("sex", data.get(DetectResult.ID_SEX));
				card.put("address", data.get(DetectResult.ID_ADDRESS));
				card.put("startDate", data.get(DetectResult.ID_START_DATE));
				card.put("endDate", data.get(DetectResult.ID_END_DATE));
				card.put("issuAut", data.get(DetectResult.ID_ISSUING_AUTHORITY));
				callback.notifyOk(card);
			}
		});
		Intent intent = new Intent(activity, CameraPreviewActivity.class);
		intent.putExtra("ocrType", 0);
		// iskeep becomes the ocrSide extra and idno the appKey extra.
		intent.putExtra("ocrSide", iskeep);
		intent.putExtra("appKey", idno);
		activity.startActivity(intent);
	}

	/** The liveness screen's face goes to the server's face compare; other events end the step. */
	@Override
	public void startFaceDetect(Activity activity, int bizType) {
		engine.setDetectCallback(new DetectCallback() {
			@Override
			public void notifyDetectResult(int event, String msg, String image) {
				if (event == DetectCallback.EVENT_S) {
					send("URI_FACECMP_SERVICE", BizStep.FACEDETECT,
							buildRequest().addParam(false, MAStrings.K_IMAGEDATA, image));
				} else {
					// For every non-success event the event number itself is the code given to
					// notifyCode.
					callback.notifyCode(event);
				}
			}
		});
		activity.startActivity(new Intent(activity, LivenessActivity.class));
	}

	/**
	 * The password screen's results: a PIN to check goes to pwdcheck, a new PIN to pwdset; "S" (or
	 * a cancel) ends the step with the account number the server opened.
	 */
	private final cn.com.valtarix.guarder.ResultCallback guard = new cn.com.valtarix.guarder.ResultCallback() {
		@Override
		public void onResult(int what, String data) {
			// Only what 0, 1, 2, 3 and 5 act. For example, what 1 with "s" reports 0 with the
			// account number, what 1 with anything else reports 1, and what 2 reports a timeout;
			// after 1 or 2 the engine holds no guard until a startPasswordSetting call registers
			// it again.
			if (what == 0) {
				// The check request adds the PIN with the first flag true, the pwdset request
				// below with false.
				send("URI_CHKPWD", BizStep.CHKPWD, buildRequest().addParamWithEncrypt(true, MAStrings.K_TRANSPIN, data, true));
			} else if (what == 3 || what == 5) {
				send("URI_PWDSET", BizStep.PWDSET, buildRequest().addParamWithEncrypt(false, MAStrings.K_TRANSPIN, data, true));
			} else if (what == 1 || what == 2) {
				HashMap<String, String> ext = new HashMap<String, String>();
				// Read from the flow's params when the step ends; the timeout branch builds ext
				// but reports without it.
				ext.put(MAStrings.K_ACCTNO, config.getParam(MAStrings.K_ACCTNO));
				if (what == 2) {
					callback.notifySessionTimeout();
				} else {
					callback.notifyWithArg("S".equalsIgnoreCase(data) ? 0 : 1, ext);
				}
				engine.setGuardCallback(null);
			}
		}
	};

	/** The caller's answer to a checked PIN (MessageDispatcher.sendResult) goes on to the password screen. */
	private static final Handler TO_SCREEN = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			MessageRelay.getInstance().sendResult(msg.what, (String) msg.obj);
		}
	};

	@Override
	public void startPasswordSetting(Activity activity, int scene, String bizType,
			Class<? extends BasePwdActivity> clazz) {
		// Busy is cleared and the business code stored before the screen opens.
		config.setBusy(false);
		engine.setGuardCallback(guard);
		config.putParam(MAStrings.K_BIZCODE, bizType);
		Intent intent = new Intent(activity, clazz);
		intent.putExtra("TYPE_SCENE", scene);
		intent.putExtra("ENV_TAG", envTag);
		activity.startActivity(intent);
	}

	@Override
	public void startPasswordSetting(Activity activity, int scene, String bizType,
			Class<? extends BasePwdActivity> clazz, ResultCallback pcb) {
		MessageDispatcher.getInstance().setListener(pcb);
		MessageDispatcher.getInstance().setHandler(TO_SCREEN);
		// This call resets busy to false, so the true set next has to come after it.
		startPasswordSetting(activity, scene, bizType, clazz);
		// A checked PIN's result goes to pcb, which answers the screen.
		config.setBusy(true);
	}

	@Override
	public void startPasswordSetting(Activity activity, int scene, String bizType) {
		// Unlike the four-argument overload, this one leaves busy unchanged.
		engine.setGuardCallback(guard);
		config.putParam(MAStrings.K_BIZCODE, bizType);
		Intent intent = new Intent(activity, PasswordActivity.class);
		intent.putExtra("TYPE_SCENE", scene);
		intent.putExtra("ENV_TAG", envTag);
		activity.startActivity(intent);
	}

	@Override
	public void queryUserAcctsInfo(String oid, String bizType) {
		RequestBuilder params = buildRequest();
		params.addParam(false, MAStrings.K_CUSTNO, oid);
		params.addParam(false, MAStrings.K_BIZTYPE, bizType);
		send("URI_QUERY_ACCTLIST", BizStep.QUERYACCTLIST, params);
	}

	@Override
	public void bind(String name, String identify, String phone, String bankNo,
			String bankNm, String oid, String payPwdHash, HashMap<String, String> map) {
		// Name, ID, mobile and card number go through addParamWithEncrypt; bank name, customer
		// number and the PIN hash are added with plain addParam, and the shorter overload passes a
		// null PIN hash.
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_NAME, name, true);
		params.addParamWithEncrypt(false, MAStrings.K_ID, identify, true);
		params.addParamWithEncrypt(false, MAStrings.K_MOBILE, phone, true);
		params.addParamWithEncrypt(false, MAStrings.K_CARDNO, bankNo, true);
		params.addParam(false, MAStrings.K_BANKNAME, bankNm);
		params.addParam(false, MAStrings.K_CUSTNO, oid);
		params.addParam(false, MAStrings.K_TRANSPIN, payPwdHash);
		addExtra(params, map);
		send("URI_BIND", BizStep.BIND, params);
	}

	@Override
	public void bind(String name, String identify, String phone, String bankNo,
			String bankNm, String oid, HashMap<String, String> map) {
		bind(name, identify, phone, bankNo, bankNm, oid, null, map);
	}

	@Override
	public void unbind(String user, String idno, String bankno, String oid) {
		RequestBuilder params = buildRequest();
		// The arguments land under keys unlike their names: user as K_MCNT_AID, idno as
		// K_MCNT_UID, bankno as K_CARD_INDEX.
		params.addParam(false, MAStrings.K_MCNT_AID, user);
		params.addParam(false, MAStrings.K_MCNT_UID, idno);
		params.addParam(false, MAStrings.K_CARD_INDEX, bankno);
		params.addParam(false, MAStrings.K_CUSTNO, oid);
		send("URI_UNBIND", BizStep.UNBIND, params);
	}

	@Override
	public void getSms(String phone, String bizType) {
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_MOBILE, phone, true);
		params.addParam(false, MAStrings.K_BIZTYPE, bizType);
		send("URI_SMS", BizStep.SMS, params);
	}

	@Override
	public void checkSms(String smsCode) {
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_SMS, smsCode, true);
		send("URI_CHKSMS", BizStep.CHKSMS, params);
	}

	@Override
	public void verify(String idno, String name, String bizType, String oid,
			HashMap<String, String> map) {
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_ID, idno, true);
		params.addParamWithEncrypt(false, MAStrings.K_NAME, name, true);
		params.addParam(false, MAStrings.K_BIZTYPE, bizType);
		params.addParam(false, MAStrings.K_CUSTNO, oid);
		addExtra(params, map);
		send("URI_VERIFY", BizStep.VERIFY, params);
	}

	@Override
	public void queryBankInfo(String bankNo) {
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_CARDNO, bankNo, true);
		send("URI_BINQUERY", BizStep.BINQUERY, params);
	}

	@Override
	public void openGoldAccount(String name, String idno, String acctNo, String uid) {
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_NAME, name, true);
		params.addParamWithEncrypt(false, MAStrings.K_ID, idno, true);
		params.addParamWithEncrypt(false, MAStrings.K_ACCTNO, acctNo, true);
		params.addParam(false, MAStrings.K_MCNT_UID, uid);
		// Reported under its own step OPEN_GOLD_ACCT; uid is added with plain addParam as
		// K_MCNT_UID.
		send("URI_OPEN_GOLD_ACCOUNT", BizStep.OPEN_GOLD_ACCT, params);
	}

	@Override
	public void queryAccountStatus(String acctno, String oid) {
		RequestBuilder params = buildRequest();
		params.addParamWithEncrypt(false, MAStrings.K_ACCTNO, acctno, true);
		params.addParam(false, MAStrings.K_CUSTNO, oid);
		// Reported under BizStep.QUERYSTATUS.
		send("URI_ACCSTATUS", BizStep.QUERYSTATUS, params);
	}
}
