/*
 * Shows the card binding web page and fills it with the user's card list from the server. loadData
 * posts a card-list query, and mHandler receives the reply. A usable reply is kept in mResData.
 * parseData passes it to the page only after both the page load (onPageFinish) and the reply have
 * arrived, so whichever of the two comes last does the hand-off. clickNext adds the apply number
 * to the card chosen on the page and opens the password dialog; leaving goes through
 * closeActivity, which broadcasts the binding status and finishes.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.SelectCardJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

/*** 绑定银行卡Activity 
 *  */
public class SelectCardActivity extends BaseActivity {

	/*** 绑卡类型 */
	public static final String Card_Type = "Card_Type";
	/*** 绑卡类型：从其他流程进来 */
	public static final String Card_Type_Other = "Card_Type_Other";
	/*** 绑卡类型：从首页流程进来*/
	public static final String Card_Type_Home = "Card_Type_Home";
	/*** 绑定银行卡申请号 */
	public static final String Card_ApplyNo = "Card_ApplyNo";
	/** 申请号 */
	String applyNo;

	/*** 当前绑卡类型 */
	String mType;
	/*** Html页面是否加载成功 */
	boolean isLoadSuccess;
	/*** 数据请求是否成功 */
	boolean isNetSuccess;
	/*** 存储查卡服务器返回值 */
	String mResData;
	
	@Override
	public int getLayoutId() {
		return R.layout.staff_activity_webview;
	}
	
	@Override
	public void initView() {
		// mType decides what closeActivity does; only Card_Type_Other and Card_Type_Home lead to a
		// broadcast and finish.
		mType = getIntent().getStringExtra(Card_Type);
		applyNo = getIntent().getStringExtra(Card_ApplyNo);
		isNetSuccess = false;
		isLoadSuccess = false;
		
		setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	@Override
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("bindingCard.html"));
	}

	@Override
	public void loadData() {
		// 查询银行卡列表
		showLoadDialog();
		isNetSuccess = false;
		// The key and value arrays are empty, so the query sends no fields from this screen.
		JSONObject obj = JSONUtil.StringToJson(new String[] {}, new Object[] {});
		// Tag 1 is the value the handler's case 1 reads for the card-list reply.
		NetWorkHelper.post(mHandler, URL.getComMethod("credit/queryInnerAccountInfo"), obj, 1);
	}
	
	@Override
	public Object getJsObject() {
		return new SelectCardJS(this);
	}

	/**
	 * 选择银行卡跳转
	 * @param data 银行卡相关数据
	 */
	public void clickNext(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject myORder = new JSONObject(data);
				myORder.put("applyNo", applyNo);
				showDialog_Pwd("PwdDialog_Type_Card", "1", "1", myORder.toString(), "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	private void closeActivity() {
		// Both known types send the same broadcast with bindCardStatus true and then finish. With
		// any other type nothing happens, so back and the error dialogs do not close the screen
		// through this method.
		if (mType.equals(Card_Type_Other)) { 
			// 来自他行流程
			Intent mIntent = new Intent();
			mIntent.setAction("Action_EBJ_Bind_Card_Status");
			mIntent.putExtra("bindCardStatus", true);
			sendBroadcast(mIntent);
			finish();
		} else if (mType.equals(Card_Type_Home)) {
			// 来自首页流程
			Intent mIntent = new Intent();
			mIntent.setAction("Action_EBJ_Bind_Card_Status");
			mIntent.putExtra("bindCardStatus", true);
			sendBroadcast(mIntent);
			finish();
		}
	}

	/**
	 * 异步回调
	 */
	UIHandler mHandler = new UIHandler() {
		@Override
		protected void handleUIMessage(Message msg) {
			closeLoadDialog();
			switch (msg.what) {
			case 0:
				// 查卡异常
				if (msg.arg2 == NetWorkHelper.Error_Net) {
					showMsg("网络异常，请稍后重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeActivity();
						}
					});
				} else if (msg.arg2 == NetWorkHelper.Error_Server) {
					showMsg("服务器繁忙，请稍后重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeActivity();
						}
					});
				} else {
					// 其他异常
					requestFail(msg);
				}
				// Setting the flag lets a later onPageFinish pass the check in parseData, which
				// still sends nothing unless an earlier reply already filled mResData.
				isNetSuccess = true;
				break;

			case 1:
				// 获取用户服务器拥有的卡列表
				isNetSuccess = true;

				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(msg.obj.toString());
					String code = jsonObj.optString("resultCode");
					String mesg = jsonObj.optString("resultMesg");

					// Result codes 1 and 3 both carry a list for the page; 0 and every other code
					// show resultMesg and close on tap.
					if (code.equals("1") || code.equals("3")) {
						mResData = jsonObj.toString();
						parseData(mResData); // 将卡列表传给页面
					} else if (code.equals("0")) {
						showMsg(mesg, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								closeActivity();
							}
						});
					} else {
						showMsg(mesg, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								closeActivity();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * 页面加载完成且数据返回后，将数据传给页面
	 * @param data 数据源
	 */
	private void parseData(String data) {
		// Example: if the reply comes first, isLoadSuccess is still false and nothing is sent.
		// onPageFinish later repeats the call with the stored mResData.
		if (isLoadSuccess && isNetSuccess) {
			if (!TextUtils.isEmpty(data)) {
				androidSetDataToJS(mWebView, "localCardList", data);
			}
		}
	}
	
	public void onPageFinish() {
		isLoadSuccess = true; 
		parseData(mResData);
	}

	@Override
	public UIHandler getUIHandler() {
		return this.mHandler;
	}
}
