/*
 * Shows a small web dialog whose page depends on the type passed to newInstance: either the
 * main-information page or the supported-bank page. initView reads the type and binds the views.
 * onStart loads the matching page and sizes the WebView. onPageFinish pushes data into the page:
 * the data string from the arguments, or, for the bank page, a bank-name list fetched over the
 * network and delivered back through mUIHandler.
 */
package cn.valtarix.cfuap.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.CommonJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDialogFragment extends BaseWebViewDialogFragment {
	// 通用
	public final static String CommonDialog_Type = "CommonDialog_Type";
	public final static String CommonDialog_Data = "CommonDialog_Data";
	// 通用类型--主要信息
	public final static String CommonDialog_Type_Main = "CommonDialog_Type_Main";
	// 通用类型--展期借款看支持银行
	public final static String CommonDialog_Type_Lend = "CommonDialog_Type_Lend";

	String mType;
	TextView mTvTitle, mTvBtn;
	WebView mWebView;

	/**
	 * Both values travel in the arguments Bundle, so they survive fragment re-creation; type
	 * should be one of the two CommonDialog_Type_ constants, otherwise onStart loads no page.
	 */
	public static CommonDialogFragment newInstance(String type, String data) {
		CommonDialogFragment fg = new CommonDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(CommonDialog_Type, type);
		bundle.putString(CommonDialog_Data, data);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public int getLayoutId() {
		return R.layout.staff_dialog_common;
	}

	@Override
	public void initView(View view) {
		// mType stays null without arguments, and onStart and onPageFinish both call equals on it,
		// so the fragment must be built through newInstance.
		if (getArguments() != null) {
			mType = getArguments().getString(CommonDialog_Type);
		}
		mTvTitle = (TextView) view.findViewById(R.id.dialog_common_title);
		mTvBtn = (TextView) view.findViewById(R.id.dialog_common_btn);
		mTvBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mWebView = (WebView) view.findViewById(R.id.dialog_common_webview);

		setWebView(mWebView);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Only the two known types load a page; any other type leaves the WebView empty.
		if (mType.equals(CommonDialog_Type_Main)) {
			mWebView.loadUrl(URL.getComWeb("borrowRequirement.html"));
		} else if (mType.equals(CommonDialog_Type_Lend)) {
			mWebView.loadUrl(URL.getComWeb("supportBank.html"));
		}
		ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
		// Sizes are given in dp and multiplied by the screen density to get pixels; at density 2.0
		// the WebView becomes 526 pixels wide (263dp) and 468 pixels high (234dp).
		layoutParams.height = (int) (234 * getResources().getDisplayMetrics().density);
		layoutParams.width = (int) (263 * getResources().getDisplayMetrics().density);
		mWebView.setLayoutParams(layoutParams);
	}

	/**
	 * Handles only what code 1, the supported-bank reply requested in onPageFinish; all other
	 * codes fall to default and are ignored.
	 */
	private UIHandler mUIHandler = new UIHandler() {
		@Override
		protected void handleUIMessage(Message msg) {
			switch (msg.what) {
			case 1:// 支持银行列表返回
				String jsonJB = msg.obj.toString();
				if (!StringUtil.isEmpty(jsonJB)) {
					JSONObject json;
					try {
						json = new JSONObject(jsonJB);
						JSONArray commodityArray = json.getJSONArray("data");
						StringBuilder bankStr = new StringBuilder();
						// Joins the names with commas; an empty name still gets its separator, so
						// the names A, empty and B give A,,B.
						for (int i = 0; i < commodityArray.length(); i++) {
							JSONObject commodityJSON = commodityArray.optJSONObject(i);
							String bankName = commodityJSON.optString("bankName", "");
							if (!StringUtil.isEmpty(bankName)) {
								bankStr.append(bankName);
							}
							if (i != commodityArray.length() - 1) {
								bankStr.append(",");
							}
						}
						((BaseActivity) getActivity()).androidSetDataToJS(mWebView, "supportBankNames", bankStr.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 网页内容尺寸回调
	 */
	public void contentDimension(String json) {
		Log.e("--网页--", json);
	}

	@Override
	public Object getJsObject() {
		return new CommonJS(this);
	}

	@Override
	public UIHandler getUIHandler() {
		return mUIHandler;
	}

	/**
	 * Main pushes the stored data string to the page under key debitInstruction; Lend posts an
	 * empty JSON request tagged 1, and mUIHandler turns the reply into supportBankNames.
	 */
	public void onPageFinish() {

		if (mType.equals(CommonDialog_Type_Main)) {
			String data = getArguments().getString(CommonDialog_Data);

			((BaseActivity) getActivity()).androidSetDataToJS(mWebView, "debitInstruction", data);
		} else if (mType.equals(CommonDialog_Type_Lend)) {
			// 加载支持银行名字
			JSONObject json = JSONUtil.StringToJson(new String[] {}, new Object[] {});
			NetWorkHelper.post(mUIHandler, URL.getComMethod("credit/querySupportBankInfo"), json, new int[] { 1 });
		}

	}

	/**
	 * px转换成dp
	 */
	public int px2dip(Context context, float dpValue) {
		// Divides by density and adds 0.5 before truncating, which rounds to the nearest whole
		// number; 301 at density 2.0 gives 150.5 + 0.5 = 151.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue / scale + 0.5f);
	}

	@Override
	public WebView getWebView() {
		return mWebView != null ? mWebView : null;
	}

	@Override
	public TextView getTitleTextView() {
		return mTvTitle != null ? mTvTitle : null;
	}

	@Override
	public int getSizeStatus() {
		// Size code 4 for this dialog; the other dialogs here return 0 and 2.
		return 4;
	}
}
