/*
 * Abstract client interface declaring operations that all return void, so results must arrive some
 * other way than return values. init takes a Context, Handler, envTag, server IP and port,
 * username and a business type. The remaining methods launch screens (bank card and ID OCR, face
 * detection, password setting) or issue requests such as SMS send and check, bind, unbind, verify
 * and account or bank queries. The BIZ_ constants are the business-type strings; note that
 * startFaceDetect takes its bizType as an int rather than a String.
 */
package cn.com.valtarix.maclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.com.valtarix.guarder.BasePwdActivity;

import java.util.HashMap;

public abstract class MAClient {

	// ==============================
	// 所有交易类型的业务码
	// ==============================
	public static final String BIZ_INIT = "INIT";
	public static final String BIZ_SMS = "SMS";
	public static final String BIZ_BIND = "BIND";
	public static final String BIZ_PWDSET = "PWDSET";

	public static final String BIZ_DETECT = "DETECT";
	public static final String BIZ_VERIFY = "VERIFY";
	public static final String BIZ_OCR4ID = "OCR4ID";
	public static final String BIZ_UNBIND = "UNBIND";
	public static final String BIZ_PWDINPUT = "PWDINPUT";

	/**
	 * Returns a new MaBankClient on each call rather than a shared instance.
	 */
	public static MAClient newMAClient() {
		return new MaBankClient();
	}

	public abstract void init(Context context, Handler handler, int envTag,
			String serverIp, String serverPort, String username, String bizType);

	public abstract void startBcOcr(Activity activity, String bizType);

	public abstract void startIdOcr(Activity activity, String idno,
			boolean iskeep);

	public abstract void startFaceDetect(Activity activity, int bizType);

	/**
	 * Three overloads follow: with a BasePwdActivity subclass, with that class plus a
	 * ResultCallback, or with neither.
	 */
	public abstract void startPasswordSetting(Activity activity, int scene,
			String bizType, Class<? extends BasePwdActivity> clazz);

	public abstract void startPasswordSetting(Activity activity, int scene,
			String bizType, Class<? extends BasePwdActivity> clazz,
			ResultCallback pcb);

	public abstract void startPasswordSetting(Activity activity, int scene,
			String bizType);

	public abstract void queryUserAcctsInfo(String oid, String bizType);

	/**
	 * The two bind overloads differ only in the payPwdHash argument.
	 */
	public abstract void bind(String name, String identify, String phone,
			String bankNo, String bankNm, String oid, String payPwdHash,
			HashMap<String, String> map);

	public abstract void bind(String name, String identify, String phone,
			String bankNo, String bankNm, String oid, HashMap<String, String> map);

	public abstract void unbind(String user, String idno, String bankno,
			String oid);

	public abstract void getSms(String phone, String bizType);

	public abstract void checkSms(String smsCode);

	public abstract void verify(String idno, String name, String bizType,
			String oid, HashMap<String, String> map);

	public abstract void queryBankInfo(String bankNo);

	public abstract void openGoldAccount(String name, String idno,
			String acctNo, String uid);

	public abstract void queryAccountStatus(String acctno, String oid);

}
