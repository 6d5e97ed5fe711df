/*
 * Middle step of the region picker: shows regioncity.html, loads the cities of the province chosen
 * in the previous step and forwards the picked city to the area step. initView reads the province
 * code and name, the defaults and type. onPageFinish posts the code to account/getCity. The
 * handler adds defaultCity to the reply for the page's setCityInfo. clickCityCode opens
 * NewAddressAreaActivity with the city code, both names, defultArea and type.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewAddressCityJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressCityActivity extends BaseActivity {
	private String mDefaultCity;
	private String mDefaultArea;
	private String mCode;
	private String mType;
	/**
	 * what 0 goes to requestFail, and what 1 is the getCity reply requested with code 1.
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
						jsObject.put("defaultCity", mDefaultCity);
						androidSetDataToJS(mWebView, "setCityInfo", jsObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	private String mCityName;
	private String mProvinceName;

	@Override
	public int getLayoutId() {
		return R.layout.staff_activity_webview;
	}

	@Override
	public Object getJsObject() {
		return new NewAddressCityJS(this);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		mType = intent.getStringExtra("type");
		mDefaultCity = intent.getStringExtra("defultCity");
		mDefaultArea = intent.getStringExtra("defultArea");
		// The province step sends its province code under the cityCode key, so this holds a
		// province code.
		mCode = intent.getStringExtra("cityCode");
		// The province name arrives under the cityName key, which is why it is read from there.
		mProvinceName = intent.getStringExtra("cityName");
	}

	@Override
	public UIHandler getUIHandler() {
		return mHandler;
	}

	public void onPageFinish() {
		// With no province code, no request is sent.
		if (TextUtils.isEmpty(mCode)) {
			return;
		}
		showLoadDialog();
		JSONObject requestParams = JSONUtil.StringToJson(new String[]{"provinceCode"}, new String[]{mCode});
		NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/getCity"), requestParams, new int[]{1});
	}

	public void clickCityCode(String data) {
		String cityCode;
		try {
			JSONObject object = new JSONObject(data);
			cityCode = object.optString("cityCode");
			// Kept in a field only so it can be forwarded as the city part of the final address
			// name.
			mCityName = object.optString("cityName");
			if (TextUtils.isEmpty(cityCode)) {
				return;
			}
			Intent intent = new Intent(NewAddressCityActivity.this, NewAddressAreaActivity.class);
			intent.putExtra("defultArea", mDefaultArea);
			// The city code goes out under areaCode because that is the key the area step reads
			// for its request.
			intent.putExtra("areaCode", cityCode);
			intent.putExtra("cityName", mCityName);
			intent.putExtra("provinceName", mProvinceName);
			intent.putExtra("type", mType);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("regioncity.html"));
	}
}
