/*
 * Hosts the ociBankCard.html page in the base activity's WebView and carries out its bank-card
 * steps: BindCardJS receives this activity as its BindCardCallBack, and doBindBankCard and
 * getVertifyCode post JSON to the server with a loading dialog shown. Replies arrive in
 * mUIHandler, which closes the dialog and then either pushes a result into the page by named
 * JavaScript function or opens the next screen chosen by checkResult and the BindCardType extra. A
 * broadcast receiver registered in initView and removed in onDestroy relays a selected card number
 * back into the page.
 */
package cn.valtarix.cfuap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.BindCardJS;
import cn.valtarix.cfuap.inter.BindCardCallBack;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardActivity extends BaseActivity implements BindCardCallBack{

	/**
	 * Intent extra keys read in loadData; BindCardType selects the screen opened when checkResult
	 * is 09.
	 */
	public static String BindCardType = "BindCardType";
	
	public static String BindCardForm = "BindCardForm";
	public static String BindCardForm_Pwd = "BindCardForm_Pwd";
	public static String BindCardForm_Other = "BindCardForm_Other";
	
	private BroadcastReceiver receiver;
	
	private String mType;
	private String mBindStatus;
	
	private UIHandler mUIHandler = new UIHandler() {
		
		@Override
		protected void handleUIMessage(Message msg) {
			// Runs first for every reply, success or failure, so the dialog opened by
			// showLoadDialog always closes.
			closeLoadDialog();
			switch (msg.what) {
			case 0:
				requestFail(msg);
				break;
			//绑卡获取
			case 1:
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					String resultCode = json.optString("checkResult");
					String resultMsg = json.optString("resultMesg");
					
					// An empty or missing checkResult shows nothing at all.
					if(!TextUtils.isEmpty(resultCode)){
						if(resultCode.equals("09")){
							//设置交易密码
							if(mType.equals("100")){
								goToNewFeedRecognitionActivity("NewFeedRecognition_Type_RestPwd");
							}else if(mType.equals("200")){
								//跳到新OCR
								Intent mOcr = new Intent(BindCardActivity.this,NewOcrActivity.class);
								startActivity(mOcr);
							}
						}else if(resultCode.equals("10")){
							//去运营平台修改信息
							showMsg(resultMsg,new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									goToPwdOperationActivity();
								}
							});
						}else{
							// Any non-empty code other than 09 or 10 just shows the server's
							// resultMesg.
							showMsg(resultMsg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			//发送验证码
			case 2:
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// A missing sendResult reads as 0 and falls to default, so neither the page
					// nor the user is told anything.
					int sendResult = json.optInt("sendResult",0);
					switch (sendResult) {
					case 1:
						androidSetDataToJS(mWebView,"finishGetCode","");
						break;
					// Codes 2 and 3 both stop the page's countdown and show the server message,
					// with the given text used as the default.
					case 2:
						androidSetDataToJS(mWebView,"stopCountDown","");
						showResultMesg(msg,"验证码发送失败，请稍后重试");
						break;
					case 3:
						androidSetDataToJS(mWebView,"stopCountDown","");
						showResultMesg(msg,"验证码发送失败，请稍后重试");
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.staff_activity_webview;
	}

	@Override
	public void initView() {
		// Registered here so that card selections broadcast while this screen is open reach the
		// WebView; onDestroy unregisters it.
		registerReceiver();
		setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 goToNewPwdOperationActivity();
			}
		});
	}

	@Override
	public void loadData() {
		Intent intent = getIntent();
		mType = intent.getStringExtra(BindCardType);
		
		mBindStatus = intent.getStringExtra(BindCardForm);
		
		// Sets the same back handler again that initView already set, so either order leaves the
		// toolbar back button going to the password operation screen.
		setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToNewPwdOperationActivity();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The system back first runs the default handling and then still opens the password
		// operation screen.
		super.onBackPressed();
		goToNewPwdOperationActivity();
	}
	
	@Override
	public UIHandler getUIHandler() {
		return mUIHandler;
	}

	@Override
	public Object getJsObject() {
		return new BindCardJS(this,this,mWebView);
	}

	@Override
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("ociBankCard.html"));
	}

	@Override
	public void alert(String msg) {
		showMsg(msg);
	}

	@Override
	public void doBindBankCard(String name, String idCard, String bankPhone,String bankCard,String code) {
		showLoadDialog();
		// Spaces are stripped from the card number only, e.g. "6222 0000 1111" is sent as
		// "622200001111"; the reply is handled under case 1 of mUIHandler.
		JSONObject json = JSONUtil.StringToJson(
				new String[]{"cardNo","cardMobile","verfiyCode","idNo","userName"},
				new String[]{bankCard.replaceAll(" ", ""),bankPhone,code,idCard,name});
		/**
		 * type = 100  跳到密码界面
		 */
		NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/checkCardName"), json, new int[]{1});
	}
	
	@Override
	public void debitPurpose() {
		// ChooseCardDialogReceiver later passes a selected card's number to the page function also
		// named debitPurpose.
		showDialog_CardList("","CardList_Type_Repay",0);
	}
	
	@Override
	public void commonQuestion() {
		
	}

	@Override
	public void debitInstruction() {
	}

	@Override
	public void getVertifyCode(String bankCard, String name, String idCard,String bankPhone) {
		showLoadDialog();
		JSONObject json = JSONUtil.StringToJson(
				new String[]{"applyNo","cardNo","cardMobile","idNo","userName"},
				new String[]{"",bankCard.replaceAll(" ", ""),bankPhone,idCard,name});
		// Sends an empty applyNo; the reply is handled under case 2, which drives the page's
		// countdown.
		NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/sendBindCardVerfiyCode"), json, new int[]{2});
	}
	
	@Override
	public void onPageFinish() {
	}
	
	
	private void registerReceiver() {
		receiver = new ChooseCardDialogReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("Action_EBJ_Select_Card");
		// From Android 13, runtime receivers must declare export status, so this one is marked not
		// exported; older versions instead accept only senders holding the named permission, and a
		// null scheduler delivers on the main thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, "com.valtarix.foundation.permission.BROADCAST_RECEIVER", null);
		}
		
	}

	class ChooseCardDialogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("Action_EBJ_Select_Card".equals(action)) {
				Log.e("----->", "---选择银行卡回掉---");
				String cardNo_last = intent.getStringExtra("cardNo");
				//修改选择银行卡的后几位
				androidSetDataToJS(mWebView,"debitPurpose",cardNo_last);
			}
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before the base teardown; unregisterReceiver throws if the receiver was
		// never registered.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
