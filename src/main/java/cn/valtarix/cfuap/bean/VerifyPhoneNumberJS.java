/*
 * Drives SMS verification for a phone number page: one call asks VerifyPhoneNumberActivity to send
 * a code, another passes the entered code to checkSMS, and a third relays load completion.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.VerifyPhoneNumberActivity;
import cn.valtarix.cfuap.util.Log;

public class VerifyPhoneNumberJS {

	private VerifyPhoneNumberActivity mContext;

	public VerifyPhoneNumberJS(VerifyPhoneNumberActivity mContext) {
		this.mContext = mContext;

	}

	@JavascriptInterface
	public void getVertifyCode() {
		Log.e("---->", "getVertifyCode");
		mContext.sendSMSAuth();
	}

	@JavascriptInterface
	public void checkCodeCommit(String data) {
		 Log.e("---->", "checkCodeCommit：" + data);
		 mContext.checkSMS(data);
	}

	@JavascriptInterface
	public void onPageFinish() {
		mContext.onPageFinish();
	}

}
