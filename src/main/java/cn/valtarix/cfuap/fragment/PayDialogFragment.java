/*
 * Shows a repayment payment dialog with the amount, the chosen bank card and a button that hands
 * off to the trade-password dialog. onStart fetches the user's default card unless one is already
 * picked, and the reply arrives through mHandler. A broadcast receiver registered in initView and
 * removed in onDestroy lets the card-list dialog replace the card. mPayCardNo and mCardType are
 * the shared state that both paths write and showPwdActivity reads. The close button and a
 * successful confirm both close the dialog by posting message 1 to mHandler.
 */
package cn.valtarix.cfuap.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	// 通用
	public final static String PayDialog_Type = "PayDialog_Type";
	public final static String PayDialog_Money = "PayDialog_Money";
	public final static String PayDialog_Data = "PayDialog_Data";
	// 通用类型--借款逾期
	public final static String PayDialog_Type_OveDue = "PayDialog_Type_OveDue";
	// 通用类型--提前还款
	public final static String PayDialog_Type_preRepay = "PayDialog_Type_preRepay";

	String mPayData;
	String mPayType;
	String mPayMoney;

	String mPayCardNo;
	String mCardType;// 卡类型

	TextView mTvType, mTvCardType, mTvCardCode, mTvMoney, mTvBtn;
	LinearLayout mImgClose;
	LinearLayout mLayout;
	ImageView mImgCardIcon;

	/**
	 * type chooses the trade type in showPwdActivity, money is shown and passed on, and data is
	 * handed to the password dialog unchanged.
	 */
	public static PayDialogFragment newInstance(String type, String money, String data) {
		PayDialogFragment fg = new PayDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(PayDialog_Type, type);
		bundle.putString(PayDialog_Money, money);
		bundle.putString(PayDialog_Data, data);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public int getLayoutId() {
		return R.layout.staff_dialog_pay;
	}

	@Override
	public void initView(View view) {
		// Registered before anything else and unregistered in onDestroy; the two calls must stay
		// paired on the same activity.
		registerReceiver();
		if (getArguments() != null) {
			mPayData = getArguments().getString(PayDialog_Data);
			mPayType = getArguments().getString(PayDialog_Type);
			mPayMoney = getArguments().getString(PayDialog_Money);
		}

		mTvType = (TextView) view.findViewById(R.id.dialog_pay_type);
		mImgCardIcon = (ImageView) view.findViewById(R.id.dialog_pay_card_icon);
		mTvCardType = (TextView) view.findViewById(R.id.dialog_pay_card_type);
		mTvCardCode = (TextView) view.findViewById(R.id.dialog_pay_card_code);
		mTvMoney = (TextView) view.findViewById(R.id.dialog_pay_money);
		mImgClose = (LinearLayout) view.findViewById(R.id.dialog_pay_close);
		mLayout = (LinearLayout) view.findViewById(R.id.dialog_pay_type_layout);
		mTvBtn = (TextView) view.findViewById(R.id.dialog_pay_btn);
		mTvBtn.setOnClickListener(this);
		mImgClose.setOnClickListener(this);
		mLayout.setOnClickListener(this);

		// Both known types show the same label; any other type leaves the layout's default text.
		if (!TextUtils.isEmpty(mPayType) && mPayType.equals(PayDialog_Type_OveDue)) {
			mTvType.setText("还款");
		} else if (!TextUtils.isEmpty(mPayType) && mPayType.equals(PayDialog_Type_preRepay)) {
			mTvType.setText("还款");
		}
		// The amount is shown as given, with no formatting, so a null amount displays as ￥null.
		mTvMoney.setText("￥" + mPayMoney);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A card already set, by the default-card reply or by the selection broadcast, is kept
		// when the dialog restarts, so the user's choice is not overwritten.
		if (!TextUtils.isEmpty(mPayCardNo)) {
			return;
		}
		showLoadDialog();
		// Requests the card list with type 1; the reply comes back as what code 2.
		JSONObject json = JSONUtil.StringToJson(new String[] { "type" }, new Object[] { "1" });
		NetWorkHelper.post(mHandler, URL.getComMethod("account/queryUserCardList"), json, new int[] { 2 });
	}

	@Override
	public UIHandler getUIHandler() {
		return mHandler;
	}

	UIHandler mHandler = new UIHandler() {
		@Override
		protected void handleUIMessage(Message msg) {
			// Runs for every message, so the close path also hides any pending load dialog.
			closeLoadDialog();
			switch (msg.what) {
			case 1:// 关闭
				// dismissAllowingStateLoss lets the close go through even after the activity state
				// is saved.
				dismissAllowingStateLoss();
				break;
			case 2:// 处理默认借记卡
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// optString returns an empty string for a missing key, so a reply without a
					// default card leaves mPayCardNo empty, and the confirm button then does
					// nothing.
					String defaultCardNo = json.optString("defaultCardNo");
					String defaultBankName = json.optString("defaultBankName");
					mPayCardNo = defaultCardNo;
					// The default card carries no type, so any type left from an earlier broadcast
					// is cleared.
					mCardType = "";
					showCardName(defaultBankName, mPayCardNo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_pay_btn:
			showPwdActivity();
			break;
		case R.id.dialog_pay_close:
			// Closing is routed through the handler, the same way as the close after a successful
			// confirm.
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.dialog_pay_type_layout:
			((BaseActivity) getActivity()).showDialog_CardList("", "CardList_Type_Repay", 0);
			break;
		}
	}

	// 弹出交易密码
	private void showPwdActivity() {
		String mTradeType = "";
		if (mPayType.equals(PayDialog_Type_preRepay)) {// 提前还款
			mTradeType = "PwdDialog_Type_Repay";
		} else if (mPayType.equals(PayDialog_Type_OveDue)) {// 逾期还款
			mTradeType = "PwdDialog_Type_Ove";
		}
		// An unknown pay type, a missing card or a missing amount stops here, and the dialog stays
		// open.
		if (TextUtils.isEmpty(mTradeType) || TextUtils.isEmpty(mPayCardNo) || TextUtils.isEmpty(mPayMoney)) {
			Log.e("---->", "参数为空");
			return;
		}
		// The dialog closes first, then the password dialog opens with the card, amount, data and
		// card type.
		mHandler.sendEmptyMessage(1);

		((BaseActivity) getActivity()).showDialog_Pwd(mTradeType, mPayCardNo, mPayMoney, mPayData, mCardType);
	}

	/**
	 * 展示银行名称和卡号后四位
	 */
	private void showCardName(String bankName, String cardNo) {
		if (cardNo == null) {
			cardNo = "";
		}
		// Keeps only the last four characters when the number is longer than four: 6222021234
		// shows (1234), 123 shows (123), and null shows ().
		int len = cardNo.length();
		String lastFour = len > 4 ? cardNo.substring(len - 4, len) : cardNo;
		mTvCardType.setText(bankName);
		mTvCardCode.setText("(" + lastFour + ")");
	}

	private BroadcastReceiver receiver;

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {
		receiver = new ChooseBankCardDialogReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("Action_EBJ_Select_Card");
		// On API 33 and later the receiver is registered as not exported; before that, senders
		// must hold the named permission, and the null handler delivers broadcasts on the main
		// thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter, "com.valtarix.foundation.permission.BROADCAST_RECEIVER", null);
		}
	}

	/**
	 * 银行卡选择回调广播
	 */
	class ChooseBankCardDialogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwrites the card type and number together, so a later confirm uses the picked
			// card; missing extras become null, which showCardName turns into an empty code.
			if ("Action_EBJ_Select_Card".equals(intent.getAction())) {
				Log.e("----->", "---选择银行卡回掉---");
				mCardType = intent.getStringExtra("cardType");
				mPayCardNo = intent.getStringExtra("cardNo");
				showCardName(intent.getStringExtra("cardName"), mPayCardNo);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver added in initView, through the same activity.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public int getSizeStatus() {
		// Size code 2 for this dialog.
		return 2;
	}
}
