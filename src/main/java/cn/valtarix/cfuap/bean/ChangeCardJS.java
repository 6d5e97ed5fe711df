/*
 * Bridges a card-change web page whose JSON uses the identityNumber, cardMobile and cardNo keys.
 * Each call parses its payload and forwards the fields to a ChangeCardCallBack. When parsing
 * fails, the stack trace is printed and the call is dropped. Only binding, code requests,
 * page-finished and alert are exposed.
 */
package cn.valtarix.cfuap.bean;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.inter.ChangeCardCallBack;
import cn.valtarix.cfuap.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCardJS {

	private Activity context;
	private WebView webView;
	private ChangeCardCallBack mCallBack;

	public ChangeCardJS(BaseActivity which, ChangeCardCallBack callback, WebView webView) {
		context = which;
		mCallBack = callback;
		this.webView = webView;
	}

	@JavascriptInterface
	public void doBindBankCard(String data) {
		// payload carries the verification code, so it is not logged
		Log.i("JS", "doBindBankCard");
		try {
			JSONObject obj = new JSONObject(data);
			// Missing keys become empty strings through optString, never null.
			String name = obj.optString("name");
			String identityNumber = obj.optString("identityNumber");
			String cardMobile = obj.optString("cardMobile");
			String bankCard = obj.optString("bankCard");
			String verifyCode = obj.optString("verifyCode");
			mCallBack.doBindBankCard(name, identityNumber, cardMobile, bankCard, verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void getVertifyCode(String data) {
		Log.i("JS", "getVertifyCode " + data);
		try {
			JSONObject obj = new JSONObject(data);
			String identityNumber = obj.optString("identityNumber");
			String name = obj.optString("name");
			String cardNo = obj.optString("cardNo");
			String cardMobile = obj.optString("cardMobile");
			// The callback receives fields in a different order from the reads above: name first,
			// then identityNumber, cardNo and cardMobile.
			mCallBack.getVertifyCode(name, identityNumber, cardNo, cardMobile);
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
}
