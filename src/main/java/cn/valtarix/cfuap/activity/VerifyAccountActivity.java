/*
 * Runs an online identity check for the onLineVerify.html page. onLineCheckIdentity belongs to the
 * VerifyAccountCallBack given to the page's script object. It posts the entered name and ID number
 * together with the apply number and the phone number from StaffsManager. mUIHandler reads the
 * reply and either opens the card-binding screen, or shows the failure and tells the registered
 * listener.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.VerifyAccountJS;
import cn.valtarix.cfuap.inter.VerifyAccountCallBack;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAccountActivity extends BaseActivity implements VerifyAccountCallBack {
	/* 姓名 */
	private String name;
	/* 身份证号 */
	private String identityNumber;
	/* 申请号 */
	private String applyNo;

	@Override
	public int getLayoutId() {
		return R.layout.staff_activity_webview;
	}

	@Override
	public void initView() {
		setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void loadData() {
		// The apply number that onLineCheckIdentity sends is read here, from the extra named
		// applyNo.
		applyNo = getIntent().getStringExtra("applyNo");
	}

	@Override
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("onLineVerify.html"));
	}

	/**
	 * 处理异步回调数据
	 */
	private UIHandler mUIHandler = new UIHandler() {

		@Override
		protected void handleUIMessage(Message msg) {
			closeLoadDialog();
			// 根据状态判断时出错信息
			switch (msg.what) {
			case 0:
				// 请求失败
				requestFail(msg);
				break;
			case 1:
				JSONObject result;
				try {
					result = new JSONObject(msg.obj.toString());
					// A reply without isWhite defaults to "0" and counts as not whitelisted. The
					// listener then gets code 3, and checkResult is never read.
					if (result.optString("isWhite", "0").equals("0")) {
						// 非白名单用户
						showResultMesg(msg, "非白名单用户");
					    //调用开发者回调函数
				        if(StaffsManager.newInstance().getListener() != null){
				            StaffsManager.newInstance().getListener().ResponseNoWhite(3,"白名单验证失败");
				        }
						return;
					}
					// checkResult defaults to "1", so only an explicit "0" passes and opens
					// BindCardActivity with BindCardForm_Other; anything else reports code 1 to
					// the listener.
					if (result.optString("checkResult", "1").equals("0")) {
						// 通过
						// 跳到绑银行卡页面
						goToBindCardActivity("", BindCardActivity.BindCardForm_Other);
					} else {
						// 未通过
						showResultMesg(msg, "联网核查结果未通过");
					    //调用开发者回调函数
				        if(StaffsManager.newInstance().getListener() != null){
				            StaffsManager.newInstance().getListener().ResponseAuthorizeFail(1, "身份可疑，禁止使用。");
				        }
				        return;
					}
				} catch (JSONException e) {
					// A reply that is not JSON only prints the stack trace, because the loading
					// dialog was already closed at the top of the handler.
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public UIHandler getUIHandler() {
		return mUIHandler;
	}

	@Override
	public Object getJsObject() {
		return new VerifyAccountJS(this, this, mWebView);
	}

	@Override
	public void alert(String message) {
		showMsg(message);
	}

	@Override
	public void onLineCheckIdentity(String identityNumber, String name) {
		this.identityNumber = identityNumber;
		this.name = name;

		showLoadDialog();
		// Keys and values pair by position, so the two arrays must stay in the same order.
		String[] keyArray = new String[] { "applyNo", "userName", "idNo", "mobile" };
		String[] valueArray = new String[] { applyNo, name, identityNumber, StaffsManager.newInstance().getPhoneNumber() };
		JSONObject json = JSONUtil.StringToJson(keyArray, valueArray);
		NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/onlinePersonInfoCheck"), json, 1);
	}

	@Override
	public void debitInstruction() {
	}

	@Override
	public void commonQuestion() {
	}

	@Override
	public void onPageFinish() {
	}
}
