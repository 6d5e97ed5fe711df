/*
 * Lets a loan-info dialog's web page report that it has finished loading. The call is logged at
 * error level and then passed to the owning LendInfoDialogFragment.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.fragment.LendInfoDialogFragment;
import cn.valtarix.cfuap.util.Log;

public class LendInfoDialogJs {

	private LendInfoDialogFragment mFragment;

	public LendInfoDialogJs(LendInfoDialogFragment mFragment) {
		this.mFragment = mFragment;
	}

	@JavascriptInterface
	public void onPageFinish() {
		Log.e("JS", "onPageFinish");
		mFragment.onPageFinish();
	}
}
