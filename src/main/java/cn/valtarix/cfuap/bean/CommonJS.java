/*
 * Passes page-finished and content-size notifications from a dialog's web page to the
 * CommonDialogFragment that owns it. The size string is forwarded without parsing.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.fragment.CommonDialogFragment;

public class CommonJS {

	CommonDialogFragment mFragment;

	public CommonJS(CommonDialogFragment fragment) {
		mFragment = fragment;
	}

	@JavascriptInterface
	public void onPageFinish() {
		mFragment.onPageFinish();
	}

	@JavascriptInterface
	public void contentDimension(String data) {
		mFragment.contentDimension(data);
	}

}
