/*
 * Bridges a bank-card binding web page and native code. JavaScript calls carry JSON strings, which
 * are parsed into named fields and handed to a BindCardCallBack. clickProtocol instead opens
 * ProtocolActivity directly with the raw string. Malformed JSON is caught and printed, so the
 * callback is simply not invoked. Methods marked JavascriptInterface are called on the WebView's
 * JavaScript bridge thread, not the UI thread.
 */
package cn.valtarix.cfuap.bean;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.valtarix.cfuap.activity.ProtocolActivity;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.inter.BindCardCallBack;
import cn.valtarix.cfuap.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardJS {

	private Activity context;
	private WebView webView;
	private BindCardCallBack mCallBack;

	public BindCardJS(BaseActivity which, BindCardCallBack callback, WebView webView) {
		context = which;
		mCallBack = callback;
		this.webView = webView;
	}

	@JavascriptInterface
	public void clickProtocol(String data) {
		Log.i("JS", "doBindBankCard " + data);
		Intent intent = new Intent(context, ProtocolActivity.class);
		// The page's raw string travels unparsed as the "data" extra.
		intent.putExtra("data", data);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void doBindBankCard(String data) {
		// payload carries the verification code, so it is not logged
		Log.i("JS", "doBindBankCard");
		try {
			JSONObject obj = new JSONObject(data);
			// optString returns an empty string for a missing key, so absent fields reach the
			// callback as empty strings rather than null.
			String name = obj.optString("name");
			String certNo = obj.optString("certNo");
			String bankCardMobile = obj.optString("bankCardMobile");
			String bankCard = obj.optString("bankCard");
			String verifyCode = obj.optString("verifyCode");
			mCallBack.doBindBankCard(name, certNo, bankCardMobile, bankCard, verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void getVertifyCode(String data) {
		// This logs the whole payload, unlike doBindBankCard above.
		Log.i("JS", "getVertifyCode " + data);
		try {
			JSONObject obj = new JSONObject(data);
			String userBankBin = obj.optString("userBankBin");
			String name = obj.optString("name");
			String certNo = obj.optString("certNo");
			String bankCardMobile = obj.optString("bankCardMobile");
			// The callback receives the bank bin first, then name, certificate number and mobile.
			mCallBack.getVertifyCode(userBankBin, name, certNo, bankCardMobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void onPageFinish() {
		Log.i("JS", "onPageFinish");
		mCallBack.onPageFinish();
	}

	@JavascriptInterface
	public void alert(String data) {
		mCallBack.alert(data);
	}

	@JavascriptInterface
	public void debitPurpose() {
		mCallBack.debitPurpose();
	}
}
