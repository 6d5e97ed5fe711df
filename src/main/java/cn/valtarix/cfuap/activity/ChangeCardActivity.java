/*
 * Hosts singleBankCard.html and binds a new card through ChangeCardJS: getVertifyCode asks the
 * server for a code, and doBindBankCard submits card, phone, code, ID number and name. mUIHandler
 * closes the loading dialog for each reply, then maps bindResult or sendResult to a message or a
 * JavaScript call on the page. A non-empty windControl field overrides the bind result: its
 * message is shown, a new token is set, and the bind codes are not read. On success, the user's
 * tap broadcasts Action_EBJ_Bind_Card_Status with bindCardStatus true and closes the screen.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.ChangeCardJS;
import cn.valtarix.cfuap.inter.ChangeCardCallBack;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCardActivity extends BaseActivity implements ChangeCardCallBack {

	private UIHandler mUIHandler = new UIHandler() {
		
		@Override
		protected void handleUIMessage(Message msg) {
			closeLoadDialog();
			switch (msg.what) {
			case 0:
				requestFail(msg);
				break;
			// 绑卡提交申请
			case 1:
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					String resultCode = json.optString("bindResult");
					
					// Checked before bindResult; the return leaves the handler, so a windControl
					// reply never reaches the code switch below.
					if (!TextUtils.isEmpty(json.optString("windControl"))) {
						String resultMsg = json.optString("resultMsg");
						showMsg(resultMsg,new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								androidSetDataToJS(mWebView,"empty","");
							}
						});
						setNewToken();
						return;
					}
					
					// An empty or non-numeric bindResult throws NumberFormatException, which the
					// catch swallows, so no message appears.
					switch (Integer.parseInt(resultCode)) {
						case 1:
							showResultMesg(msg,"验证码超时");
							break;
						case 2:
							showResultMesg(msg,"验证码错误");
							break;
						case 3:
							showResultMesg(msg,"信息不一致");
							break;
						case 4://绑卡成功
							// The broadcast and finish wait for the user's tap, so receivers learn
							// of the new card only once the dialog is dismissed.
							showMsg("绑卡成功",new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setAction("Action_EBJ_Bind_Card_Status");
									intent.putExtra("bindCardStatus", true);
									sendBroadcast(intent);
									finish();
								}
							});
							break;
						case 5:
							showResultMesg(msg,"绑卡失败，请重试");
							break;
						default:
							break;
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			// 重新获取验证码
			case 2:
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					String sendResult = json.optString("sendResult","");
					// Missing sendResult defaults to "", which fails parsing and is swallowed;
					// codes 2 and 3 stop the countdown and show the server message or the default
					// text.
					switch (Integer.parseInt(sendResult)) {
					case 1:
						androidSetDataToJS(mWebView,"finishGetCode","");
						break;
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
				} catch (JSONException | NumberFormatException e) {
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
		// Back simply closes this screen, unlike BindCardActivity, which routes back to the
		// password operation screen.
		setOnBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void loadData() {
	}
	
	@Override
	public UIHandler getUIHandler() {
		return mUIHandler;
	}

	@Override
	public Object getJsObject() {
		return new ChangeCardJS(this,this,mWebView);
	}

	@Override
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("singleBankCard.html"));
	}

	@Override
	public void alert(String msg) {
		showMsg(msg);
	}

	@Override
	public void doBindBankCard(String name, String idCard, String bankPhone,String bankCard,String code) {
		showLoadDialog();
		JSONObject json = JSONUtil.StringToJson(
				new String[]{"cardNo","cardMobile","verfiyCode","idNo","userName"},
				new String[]{bankCard.replaceAll(" ", ""),bankPhone,code,idCard,name});
		NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/bindNewCardInfo"), json, new int[]{1});
	}
	
	@Override
	public void commonQuestion() {
		
	}

	@Override
	public void debitInstruction() {
	}

	@Override
	public void getVertifyCode(String name, String idCard, String bankCard,String bankPhone) {
		showLoadDialog();
		JSONObject json = JSONUtil.StringToJson(
				new String[]{"cardNo","cardMobile","idNo","userName"},
				new String[]{bankCard.replaceAll(" ", ""),bankPhone,idCard,name});
		NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/sendBindCardVerfiyCode"), json, new int[]{2});
	}
	
	@Override
	public void onPageFinish() {
	}
}
