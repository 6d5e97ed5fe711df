/*
 * Shows the borrowing records screen as a web view that loads myDebt.html and fills it with loan
 * data handed over by the launching intent. loadData stores the string found under
 * MyLendInfo_Data, and onPageFinish later passes it to the page's receiptList function.
 */
package cn.valtarix.cfuap.activity;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.LendInfoJS;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

/**
 * 描述：我的借款
 */
public class MyLendInfoActivity extends BaseActivity {
	/**
	 * Intent extra key under which the caller puts the loan data string.
	 */
	public static final String MyLendInfo_Data = "MyLendInfo_Data";
	private String mLendInfoData;

	@Override
	public int getLayoutId() {
		return R.layout.staff_activity_webview;
	}

	@Override
	public void initView() {
	}

	@Override
	public void loadData() {
		mLendInfoData = getIntent().getStringExtra(MyLendInfo_Data);
	}

	/**
	 * Depends on loadData having run first; a missing or empty string sends nothing to the page
	 * and only logs an error.
	 */
	private void parseDebitData() {
		if (!StringUtil.isEmpty(mLendInfoData)) {
			androidSetDataToJS(mWebView, "receiptList", mLendInfoData);
		} else {
			Log.e("---->", "返回参数为空");
		}
	}

	public void onPageFinish() {
		parseDebitData();
	}

	@Override
	public Object getJsObject() {
		return new LendInfoJS(this);
	}

	@Override
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("myDebt.html"));
	}

	@Override
	public UIHandler getUIHandler() {
		return null;
	}
}
