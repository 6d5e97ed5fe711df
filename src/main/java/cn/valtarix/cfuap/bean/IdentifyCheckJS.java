/*
 * Bridges the identity-check page. clickProtocol is inherited from BaseProtocolJS and still goes
 * to the activity. Every call declared here, including the overridden alert, goes to an
 * IdentityCheckCallBack. Only comfirmApply carries data, and it is passed on as the raw string
 * after being logged.
 */
package cn.valtarix.cfuap.bean;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.inter.IdentityCheckCallBack;
import cn.valtarix.cfuap.util.Log;

public class IdentifyCheckJS extends BaseProtocolJS {

	private Activity context;
	private WebView webView;

	IdentityCheckCallBack mCallBack;

	public IdentifyCheckJS(BaseActivity which, IdentityCheckCallBack callback, WebView webView) {
		super(which);
		context = which;
		mCallBack = callback;
		this.webView = webView;
	}

	@JavascriptInterface
	public void bindBankCard() {
		Log.i("JS", "bindBankCard");
		mCallBack.bindBankCard();
	}

	@JavascriptInterface
	public void completeInformation() {
		Log.i("JS", "completeInformation");
		mCallBack.completeInformation();
	}

	@JavascriptInterface
	public void comfirmApply(String data) {
		Log.i("JS", "comfirmApply " + data);
		mCallBack.comfirmApply(data);
	}

	@JavascriptInterface
	public void faceRecognition() {
		Log.i("JS", "faceRecognition");
		mCallBack.faceRecognition();
	}

	@JavascriptInterface
	public void onPageFinish() {
		Log.i("JS", "onPageFinish");
		mCallBack.onPageFinish();
	}

	/**
	 * Overrides the inherited version so alerts reach the callback instead of
	 * BaseActivity.showAlertMsg.
	 */
	@Override
	@JavascriptInterface
	public void alert(String data) {
		mCallBack.alert(data);
	}

}
