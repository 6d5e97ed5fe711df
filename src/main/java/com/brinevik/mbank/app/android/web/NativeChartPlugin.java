/*
 * Fetches chart data from the server when the page asks. requestData posts to a fixed server path,
 * passing a freshly generated key both to the response handler and to the post call. It then
 * delivers the result or the error to the page's getData function on the UI thread.
 */
package com.brinevik.mbank.app.android.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.bridge.JsBridge;
import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.JsonResponseHandler;
import com.brinevik.net.params.RequestParams;
import com.brinevik.log.Logger;
import com.brinevik.mbank.util.security.CryptoUtil;

import org.json.JSONObject;

public class NativeChartPlugin extends JsBridge {
	private Activity activity;
	private WebView webView;

	public NativeChartPlugin(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@JavascriptInterface
	public void requestData() {
		Logger.debug("NativeChartPlugin", "requestData");

		RequestParams params = new RequestParams(0);
		String key = CryptoUtil.generateKey();

		HttpManager.postWithParams(UrlHelper.buildUrl("priv/productInterestRate.do"), params, new JsonResponseHandler(key) {
			@Override
			public void onSuccess(final String json) {
				Logger.debug("NativeChartPlugin", "requestData-result=" + json);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The response text is inserted unquoted, so a JSON body reaches getData
						// as an object literal.
						webView.loadUrl("javascript:getData(" + json + ")");
					}
				});

			}

			@Override
			public void onFailure(final String code, final String msg) {
				Logger.debug("NativeChartPlugin", "requestData-result=" + code + msg);

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// On failure, code and message are joined with no separator and quoted.
						// Code "E01" and message "timeout" arrive as the string "E01timeout".
						webView.loadUrl("javascript:getData(" + JSONObject.quote(code + msg) + ")");
					}
				});
			}
		}, key);

	}
}
