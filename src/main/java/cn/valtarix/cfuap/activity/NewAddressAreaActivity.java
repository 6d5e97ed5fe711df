/*
 * Last step of a province, city and area picker: shows regionarea.html, loads the areas of the
 * chosen city and returns the picked area to a form screen. initView reads the codes and names
 * carried over from the city step. onPageFinish posts the city code to account/getArea. The
 * handler adds defaultArea to the reply before handing it to the page's setAresInfo. clickAreaCode
 * receives the page's click data and opens the form screen named by the type extra, passing a full
 * address name.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewAddressAreaJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressAreaActivity extends BaseActivity {

	private String mDefaultArea;
	private String mProvinceName;
	private String mCityName;
	private String mCode;
	private String mType;
	/**
	 * A message with what 0 goes to requestFail. A message with what 1 is the reply to the request
	 * posted with code 1 in onPageFinish. The load dialog is closed in both cases.
	 */
	UIHandler mHandler = new UIHandler() {
		@Override
		protected void handleUIMessage(Message msg) {
			closeLoadDialog();
			switch (msg.what) {
				case 0:
					requestFail(msg);
					break;
				case 1:
					try {
						JSONObject jsObject = new JSONObject(msg.obj.toString());
						jsObject.put("defaultArea", mDefaultArea);
						androidSetDataToJS(mWebView, "setAresInfo", jsObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.staff_activity_webview;
	}

	@Override
	public Object getJsObject() {
		return new NewAddressAreaJS(this);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		mType = intent.getStringExtra("type");
		// The key spelling defultArea has to match the key the city step uses when it sends the
		// extra.
		mDefaultArea = intent.getStringExtra("defultArea");
		mProvinceName = intent.getStringExtra("provinceName");
		mCityName = intent.getStringExtra("cityName");
		// Under areaCode the city step sends the code of the chosen city, and that code becomes
		// the cityCode request parameter.
		mCode = getIntent().getStringExtra("areaCode");
	}

	@Override
	public UIHandler getUIHandler() {
		return mHandler;
	}

	public void onPageFinish() {
		// Without a city code no request is made, and the page never receives area data.
		if (TextUtils.isEmpty(mCode)) {
			return;
		}
		showLoadDialog();
		JSONObject requestParams = JSONUtil.StringToJson(new String[]{"cityCode"}, new String[]{mCode});
		NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/getArea"), requestParams, new int[]{1});
	}

	public void clickAreaCode(String data) {
		String areaCode;
		String areaName;
		try {
			JSONObject object = new JSONObject(data);
			areaName = object.optString("areaName");
			areaCode = object.optString("areaCode");
			if (TextUtils.isEmpty(areaCode)) {
				return;
			}
			Intent intent = null;
			// type holds the simple class name of the form screen that started the picker, copied
			// unchanged through every step.
			if (mType.equals("NewIdentityMoreActivity")) {
				intent = new Intent(bContext, NewIdentityMoreActivity.class);
			}
			if (mType.equals("NewApplyCompanyActivity")) {
				intent = new Intent(bContext, NewApplyCompanyActivity.class);
			}
			// If the form screen is already in the task, CLEAR_TOP finishes the picker screens
			// above it and SINGLE_TOP hands this intent to its onNewIntent.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("addressStatus", true);
			intent.putExtra("addressCode", areaCode);
			// For example, province Guangdong, city Shenzhen and area Nanshan give "Guangdong
			// Shenzhen Nanshan".
			intent.putExtra("addressName", mProvinceName + " " + mCityName + " " + areaName);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("regionarea.html"));
	}
}
