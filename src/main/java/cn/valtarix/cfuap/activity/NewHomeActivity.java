/*
 * Shows a web-based home page for the staff loan flow and connects it to native screens. After the
 * page finishes loading, it posts a query for in-progress credit. The handler parses the reply
 * into overdue info, loan info and page data, reduces the overdue info to a day count, and pushes
 * the result to the page through a JS call. The HomeCallBack methods then open native activities
 * using the cached JSON. The isFirst flag decides whether destroying this activity also ends the
 * whole session through StaffsManager.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewHomeJS;
import cn.valtarix.cfuap.inter.HomeCallBack;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.dialog.ActionSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页界面
 */
public class NewHomeActivity extends BaseActivity implements HomeCallBack {
	/**
	 * Static, so it is shared by every instance; it is set true at the end of initView and reset
	 * on destroy and after a successful password result.
	 */
	public static boolean newHomeIsClose = false;// 是否关闭虚拟主页标记
	private static final String TAG = NewHomeActivity.class.getName();
	private String creditFlag;// 华通卡的展示标记
	private JSONObject overDueInfo;// 逾期信息
	private JSONObject loanInfos;// 借据信息
	private JSONObject creditData;//页面数据
	private int havePayPwd;// 是否设置交易密码的标志

	/**
	 * Returns "0" when there is no overdue info or no overDays key; for example, overDays 12 gives
	 * "12".
	 */
	private String getOverMaxDays() {
		int maxDays = 0;
		if (null != overDueInfo) {
			maxDays = overDueInfo.optInt("overDays");
		}
		return maxDays + "";
	}

	@Override
	public int getLayoutId() {
		return R.layout.staff_activity_webview;
	}

	@Override
	public void initView() {
		// Read before the close check; it defaults to 0 when the extra is absent, which sends
		// applysubmit down the set-password path.
		havePayPwd = getIntent().getIntExtra("havePayPwd", 0);
		// When launched only to close pages, it finishes at once without setting up menus or
		// marking the home as open.
		if (getIntent().getBooleanExtra("isCloseAllPages", false)) {
			this.finish();
			return;
		}
		showMoreMenu();
		// The more button only shows a message asking the user to finish channel verification
		// first.
		setOnMoreClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showMsg("请先完成渠道验证");
			}
		});
		setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回操作
				NewHomeActivity.this.finish();
			}
		});
		newHomeIsClose = true;
	}

	/**
	 * 打开选择华通储蓄卡和借还记录的界面
	 */
	private void showCard() {
		mActionSheetDialog = new ActionSheetDialog(bContext).builder();

		mActionSheetDialog.setCancelable(true);
		mActionSheetDialog.setCanceledOnTouchOutside(true);

		mActionSheetDialog.addSheetItem("借还记录", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// 转还款记录的页面
						Intent intent = new Intent(NewHomeActivity.this,
								RecordListActivity.class);
						startActivity(intent);
					}
				});

		// The savings card item is added only when creditFlag is exactly "1"; the records item is
		// always added first.
		if (!TextUtils.isEmpty(creditFlag) && creditFlag.equals("1")) {
			mActionSheetDialog.addSheetItem("华通储蓄卡", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							goToSelectCardActivity(
									"Card_Type_Home", "");
						}
					});
		}
		mActionSheetDialog.show();
	}

	@Override
	public UIHandler getUIHandler() {
		return mHandler;
	}

	private UIHandler mHandler = new UIHandler() {

		@Override
		protected void handleUIMessage(Message msg) {
			// Closed before either branch, so a failed request also dismisses the loading dialog.
			closeLoadDialog();
			switch (msg.what) {
			// 请求失败
			case 0:
				requestFail(msg);
				break;
			// 请求成功
			case 1:
				try {
					JSONObject jsonData = new JSONObject(msg.obj.toString());
					String applySts = jsonData.optString("applySts");
					// Status 9999 hands off to the other home screen; clearing isFirst keeps
					// onDestroy from ending the session.
					if (!StringUtil.isEmpty(applySts)&&applySts.equals("9999")) {
						Log.e("----HomeActivity applySts=9999-----");
						goToHomeActivity(false);
						isFirst = false;
						NewHomeActivity.this.finish();
					} 
					
					// Both fields are reset to null when their key is absent, so overDue, myDebt
					// and nowShouldPay do not reuse data from an earlier reply.
					if (jsonData.has("overDueInfo")) {
						// 逾期信息
						overDueInfo = jsonData.optJSONObject("overDueInfo");
					} else {
						overDueInfo = null;
					}
					if (jsonData.has("loanInfos")) {
						// 借据信息
						loanInfos = jsonData.optJSONObject("loanInfos");
					} else {
						loanInfos = null;
					}
					// The page receives only the day count, while overDueInfo keeps the full
					// object for overDue(); for example, {"overDueInfo":{"overDays":5}} becomes
					// {"overDays":"5"}.
					if(null != overDueInfo) {
						jsonData.remove("overDueInfo");
						jsonData.put("overDays", getOverMaxDays());
					}
					creditFlag = jsonData.optString("creditFlag");
					// Cached for dibit and debitInstruction.
					creditData = jsonData;
					loadWebData();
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
	public void loadWebView() {
		mWebView.loadUrl(URL.getComWeb("main_there.html "));
	}
	
	  @Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        // Lets a caller ask for fresh data without recreating the activity.
	        boolean isNeedUpdata =  intent.getBooleanExtra("isNeedUpdata", false);
	        if(isNeedUpdata){
	        	queryDoingCredit();
	        }
	        boolean isCloseAllPages=intent.getBooleanExtra("isCloseAllPages", false);
	            Log.i("home", "newIntent isNeedUpdata" + isNeedUpdata+ "  isCloseAllPages"+isCloseAllPages		             );
	 
	            // Notifies the host listener with code 39321 and an exit message, clears the
	            // manager, drops its singleton, then closes this screen.
	            if (isCloseAllPages) {
	                if (StaffsManager.newInstance().getListener() != null) {
	                	StaffsManager.newInstance().getListener()
	                            .userExit(39321,
	                            		"退出员工贷");
	                	StaffsManager.newInstance().clearAll();
	                }
	                StaffsManager.clearInstance();
	                finish();
	            }
	      
	    }

	/**
	 * 通过js接口加载数据
	 */
	private void loadWebData() {
		// Sends the whole reply, after the overdue flattening, to the page under the key
		// creditStatus.
		androidSetDataToJS(mWebView,"creditStatus", creditData.toString());
	}
	
	@Override
	public void applysubmit() {
		// Both branches open NewPWDActivity with type 2 and request code 5; MODE_FLAG is 0 when no
		// trade password is set and 1 otherwise, and only the second reuses an existing instance
		// through CLEAR_TOP and SINGLE_TOP.
		if(havePayPwd==0){
		//没有设置交易密码
			Intent intent = new Intent(bContext, NewPWDActivity.class);
			intent.putExtra("MODE_FLAG", 0);
			intent.putExtra("activityName", NewHomeActivity.class.getName());
			intent.putExtra("type", 2);
			startActivityForResult(intent, 5);
		}else{
			//设置过交易密码
			Intent intent = new Intent(bContext, NewPWDActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("MODE_FLAG", 1);
			intent.putExtra("type", 2);
			intent.putExtra("activityName", NewHomeActivity.class.getName());
			startActivityForResult(intent, 5);
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the password screen moves on; isFirst is cleared so the session
		// survives this activity finishing.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			goToHomeActivity(true);
			isFirst = false;
			newHomeIsClose = false;
			NewHomeActivity.this.finish();
		}
	}

	@Override
	public void loadData() {
	}

	/**
	 * While true, destroying this screen ends the staff loan session; it is cleared on each path
	 * that hands off to another home screen.
	 */
	private boolean isFirst = true;

	@Override
	public void proCredit() {
		goToNewApplyActivity(false);
	}

	@Override
	public void apply() {
	}

	@Override
	public void dibit() {
		// Does nothing until a query has succeeded.
		if (creditData == null) {
			return;
		}
		String rate = creditData.optString("rate");
		String availableLimit = creditData.optString("availableLimit");
		// A rate is required to lend, but the limit is passed through even if it is empty.
		if(!StringUtil.isEmpty(rate)) {
			Intent intent = new Intent(bContext, LendMoneyActivity.class);
			intent.putExtra("LendMoney_Rate", rate);
			intent.putExtra("LendMoney_Money", availableLimit);
			startActivity(intent);
		} else {
			Log.e("--->", "利率不能为空");
		}
	}

	@Override
	public void overDue() {
		if(null != overDueInfo) {
			Intent intent = new Intent(this, RepayNoticeActivity.class);
			intent.putExtra(RepayNoticeActivity.RepayNotice, overDueInfo.toString());
			startActivity(intent);
		}
	}

	@Override
	public void payFail() {
		Intent intent = new Intent(this, RepayErrorActivity.class);
		startActivity(intent);
	}

	@Override
	public void myDebt() {
		if(null != loanInfos) {
			Intent intent = new Intent(this, MyLendInfoActivity.class);
			intent.putExtra("MyLendInfo_Data", loanInfos.toString());
			startActivity(intent);
		}
	}

	@Override
	public void nowShouldPay() {
		if(null != loanInfos) {
			Intent intent = new Intent(this, RepayNowActivity.class);
			intent.putExtra(RepayNowActivity.RepayNow_Data, loanInfos.toString());
			startActivity(intent);
		}
	}

	@Override
	public void prePay() {
		JSONArray jsonArray;
		try {
			// A message is shown only when there is no loan info; an empty loanList returns
			// silently, and a missing one makes getJSONArray throw, which is caught below.
			if (null == loanInfos) {
				showMsg("无可提前还款的借据");
				return;
			}
			jsonArray = loanInfos.getJSONArray("loanList");
			if (null == jsonArray || jsonArray.length() == 0) {
				return;
			}
			Intent intent = new Intent(bContext, RepayBeforeActivity.class);
			intent.putExtra(RepayBeforeActivity.RepayBefore_Data, jsonArray.toString());
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void debitInstruction() {
		if(creditData != null) {
			String rate = creditData.optString("rate");
			// Falls back to preRate when rate is empty or written as zero ("0", "0.0", "0.00");
			// for example, rate "0.00" with preRate "0.05" stores and shows "0.05".
			if (rate == null  || rate.equals("") || rate.equals("0") || rate.equals("0.0") || rate.equals("0.00")) {
				rate = creditData.optString("preRate");
			}
			StaffsManager.newInstance().setRate(rate) ;
			showDialog_Common("CommonDialog_Type_Main", rate);
		} else {
			showDialog_Common("CommonDialog_Type_Main", "");
		}
	}

	@Override
	public void commonQuestion() {
		Intent intent = new Intent(bContext, QuestionFirstListActivity.class);
		startActivity(intent);
	}

	@Override
	public Object getJsObject() {
		return new NewHomeJS(this, mWebView);
	}

	@Override
	public void onPageFinish() {
	    // Querying after the page loads means the JS data call only runs once the page can receive
	    // it.
	    queryDoingCredit();
	}

	@Override
	public void alert(String msg) {
		showMsg(msg);
	}
	
	/**
	 * 查询进行中借据
	 */
	private void queryDoingCredit() {
		showLoadDialog();
		// The request body is an empty object; the reply is delivered to mHandler through
		// getUIHandler().
		JSONObject jsonObject = JSONUtil.StringToJson(new String[] {},
				new String[] {});
		NetWorkHelper.post(getUIHandler(),
				URL.getComMethod("credit/queryDoingCredit"), jsonObject, 1);
	}
	
	/**
	 *页面销毁回调
	 */
	@Override
	protected void onDestroy() {
		Log.e("----HomeActivity onDestroy-----");
		super.onDestroy();
		// Skipped when the screen finished by handing off, so the session stays alive.
		if (isFirst) {
			if (StaffsManager.newInstance().getListener() != null) {
				StaffsManager.newInstance().getListener()
						.userExit(39321,
								"退出员工贷");
				StaffsManager.newInstance().clearAll();
			}
			StaffsManager.clearInstance();
		}
		// Reset on every destroy, whatever isFirst was.
		newHomeIsClose = false;
	}
	
	/**
	 * 关闭该页面
	 */
	public void closeNewHome() {
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back finishes directly, the same as the title back button.
		NewHomeActivity.this.finish();
	}
}
