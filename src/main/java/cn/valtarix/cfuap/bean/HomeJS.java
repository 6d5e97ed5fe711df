/*
 * Maps each home-page JavaScript call one-to-one onto a HomeCallBack method, logging the call name
 * first. Only alert carries data, and no call returns anything to the page. The page's debit call
 * reaches the callback's dibit method and is logged as "dibit", so the JavaScript name and the
 * native name differ.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.valtarix.cfuap.inter.HomeCallBack;
import cn.valtarix.cfuap.util.Log;

public class HomeJS {

	private WebView webView;
	private HomeCallBack mCallBack;

	public HomeJS(HomeCallBack callBack, WebView webView) {
		mCallBack = callBack;
		this.webView = webView;
	}

	@JavascriptInterface
	public void apply() {
		Log.i("JS", "apply");
		mCallBack.apply();
	}

	@JavascriptInterface
	public void proCredit() {
		Log.i("JS", "proCredit");
		mCallBack.proCredit();
	}

	@JavascriptInterface
	public void debit() {
		Log.i("JS", "dibit");
		mCallBack.dibit();
	}

	@JavascriptInterface
	public void overDue() {
		Log.i("JS", "overDue");
		mCallBack.overDue();
	}

	@JavascriptInterface
	public void payFail() {
		Log.i("JS", "payFail");
		mCallBack.payFail();
	}

	@JavascriptInterface
	public void myDebt() {
		Log.i("JS", "myDebt");
		mCallBack.myDebt();
	}

	@JavascriptInterface
	public void nowShouldPay() {
		Log.i("JS", "nowShouldPay");
		mCallBack.nowShouldPay();

	}

	@JavascriptInterface
	public void prePay() {
		Log.i("JS", "prePay");
		mCallBack.prePay();
	}

	@JavascriptInterface
	public void debitInstruction() {
		Log.i("JS", "debitInstruction");
		mCallBack.debitInstruction();
	}

	@JavascriptInterface
	public void commonQuestion() {
		Log.i("JS", "commonQuestion");
		mCallBack.commonQuestion();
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
