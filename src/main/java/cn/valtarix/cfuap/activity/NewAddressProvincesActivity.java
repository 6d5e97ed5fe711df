/*
 * First step of the region picker: shows regionCountry.html, loads every province and starts the
 * city step for the one picked. initView reads the default province, city and area and type. Only
 * the default province is used here; the rest are forwarded. onPageFinish posts an empty request
 * to account/getProvince. The handler adds defaultProvince to the reply for the page's
 * setProvinceInfo. clickProvinceCode passes the code and name on under the keys the city step
 * expects.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewAddressProvicesJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressProvincesActivity extends BaseActivity {

	private String mDefaultProvince;
	private String mDefaultCity;
	private String mDefaultArea;
	private String mType;
	/**
	 * what 0 goes to requestFail, and what 1 is the province list requested with code 1.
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
						jsObject.put("defaultProvince", mDefaultProvince);
						androidSetDataToJS(mWebView, "setProvinceInfo", jsObject.toString());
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
		return new NewAddressProvicesJS(this);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		mDefaultProvince = intent.getStringExtra("defultProvince");
		mDefaultCity = intent.getStringExtra("defultCity");
		mDefaultArea = intent.getStringExtra("defultArea");
		mType = intent.getStringExtra("type");
	}

	@Override
	public UIHandler getUIHandler() {
		return mHandler;
	}

	/**
	 * Click data is a JSON string from the page. If provinceCode is missing, the method returns
	 * without moving to the next step.
	 */
	public void clickProvinceCode(String data) {
		String procinceCode;
		String procinceName;
		try {
			JSONObject object = new JSONObject(data);
			procinceCode = object.optString("provinceCode");
			procinceName = object.optString("provinceName");
			if (TextUtils.isEmpty(procinceCode)) {
				return;
			}
			Intent intent = new Intent(NewAddressProvincesActivity.this, NewAddressCityActivity.class);
			// The keys cityCode and cityName carry the province code and name because
			// NewAddressCityActivity reads them under those keys.
			intent.putExtra("cityCode", procinceCode);
			intent.putExtra("cityName", procinceName);
			intent.putExtra("defultCity", mDefaultCity);
			intent.putExtra("defultArea", mDefaultArea);
			intent.putExtra("type", mType);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No code check here, because the province list needs no parent region, so the request
	 * parameters are empty.
	 */
	public void onPageFinish() {
		showLoadDialog();
		JSONObject requestParams = JSONUtil.StringToJson(new String[]{}, new String[]{});
		NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/getProvince"), requestParams, new int[]{1});
	}

	@Override
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("regionCountry.html"));
	}
}
