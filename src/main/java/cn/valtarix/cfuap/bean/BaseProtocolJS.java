/*
 * Exposes two methods to a WebView page's JavaScript and passes protocol clicks and alert text
 * straight to the owning BaseActivity. Subclasses inherit both and add page-specific calls.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.base.BaseActivity;

public class BaseProtocolJS {
	private BaseActivity mActivity;

	public BaseProtocolJS(BaseActivity activity) {
		mActivity = activity;
	}

	@JavascriptInterface
	public void clickProtocol(String data) {
		mActivity.goToProtocolActivity(data);
	}

	@JavascriptInterface
	public void alert(String data) {
		mActivity.showAlertMsg(data);
	}
}
