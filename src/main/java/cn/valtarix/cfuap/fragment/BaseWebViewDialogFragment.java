/*
 * Adds WebView set-up to the dialog base: JavaScript and DOM storage are turned on, and the
 * subclass's bridge object is exposed to pages as nativeJS.
 */
package cn.valtarix.cfuap.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.valtarix.cfuap.activity.base.RootActivity;
import cn.valtarix.cfuap.util.AppUtil;

/**
 * 含网页的弹窗：网页以 nativeJS 调用 getJsObject()
 */
public abstract class BaseWebViewDialogFragment extends BaseDialogFragment {

	public abstract Object getJsObject();

	public abstract WebView getWebView();

	public abstract TextView getTitleTextView();

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void setWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Pages reach getJsObject() under the global name nativeJS.
		webView.addJavascriptInterface(getJsObject(), "nativeJS");
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// opening another app.
		webView.setWebViewClient(new WebViewClient());
		// Removes the named interfaces that AppUtil.filte14 lists.
		AppUtil.filte14(webView);
	}

	/** 请求失败交由所在界面提示 */
	public void requestFail(Message msg) {
		// The failure is forwarded only when the host is a RootActivity; with any other host it is
		// ignored.
		if (getActivity() instanceof RootActivity) {
			((RootActivity) getActivity()).requestFail(msg);
		}
	}
}
