/*
 * Bottom sheet that lists bank cards, or a two-item phone menu when flag is 2. In card mode,
 * initView shows the loading dialog and posts a query. mHandler then fills mList from the reply's
 * cardList array. Tapping a row sends the Action_EBJ_Select_Card broadcast and closes the sheet.
 */
package cn.valtarix.cfuap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.adapter.CardListAdapter;
import cn.valtarix.cfuap.bean.CardListEntity;
import cn.valtarix.cfuap.util.EntityUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡选择（或客服电话菜单）；选中后发出 Action_EBJ_Select_Card 广播
 * <br>flag：0 银行名+尾号，1 卡号+账号，2 电话菜单（广播 index）
 */
public class CardListDialogFragment extends BaseDialogFragment {
	/**
	 * Receivers register for this action to get the selected card or menu index.
	 */
	public static final String Action_EBJ_Select_Card = "Action_EBJ_Select_Card";

	private String mApplyNo, mType;
	private int mFlag;
	private ListView mListView;
	private CardListAdapter mAdapter;
	/**
	 * Replaced, not cleared, when a reply arrives; the click listener reads this field, so it
	 * always sees the latest list.
	 */
	private List<CardListEntity> mList = new ArrayList<CardListEntity>();

	public static CardListDialogFragment newInstance(String applyNo, String type, int flag) {
		CardListDialogFragment fg = new CardListDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("applyNo", applyNo);
		bundle.putString("type", type);
		bundle.putInt("flag", flag);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public int getLayoutId() {
		return R.layout.staff_dialog_card_list;
	}

	@Override
	public void initView(View view) {
		// Without arguments, mFlag stays 0 and mApplyNo and mType stay null.
		if (getArguments() != null) {
			mApplyNo = getArguments().getString("applyNo");
			mType = getArguments().getString("type");
			mFlag = getArguments().getInt("flag");
		}
		mListView = (ListView) view.findViewById(R.id.dialog_card_list);
		// In flag 2 mode, position 0 is the call item and position 1 the add-to-contacts item.
		// Only the index is broadcast.
		if (mFlag == 2) {
			mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, new String[] { "拨打电话", "添加至通讯录" }));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent intent = new Intent(Action_EBJ_Select_Card);
					intent.putExtra("index", position);
					getActivity().sendBroadcast(intent);
					dismissAllowingStateLoss();
				}
			});
			// Returns early so the menu mode makes no network request and never uses mAdapter.
			return;
		}
		// Flag 1 passes display mode 1 to the adapter; every other flag passes 3.
		mAdapter = new CardListAdapter(getActivity(), mList, mFlag == 1 ? 1 : 3);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				CardListEntity card = mList.get(position);
				Intent intent = new Intent(Action_EBJ_Select_Card);
				intent.putExtra("cardNo", card.getCardNo());
				intent.putExtra("cardNumber", card.getCardNumber());
				intent.putExtra("cardType", card.getCardType());
				intent.putExtra("cardName", card.getBankName());
				intent.putExtra("phone", card.getPhone());
				intent.putExtra("branchName", card.getBranchName());
				intent.putExtra("branchCode", card.getBranchCode());
				intent.putExtra("bankCode", card.getBankCode());
				// Limits delivery to receivers inside this app's own package.
				intent.setPackage(getActivity().getPackageName());
				getActivity().sendBroadcast(intent);
				dismissAllowingStateLoss();
			}
		});
		// The dialog opened here is closed by mHandler when any reply arrives.
		showLoadDialog();
		// The new-bind type queries user/queryBankCardList with an empty body. Every other type,
		// including null, queries account/queryUserCardList with type "1" and the applyNo, sending
		// an empty string when applyNo is null.
		if ("CardList_Type_NewBind".equals(mType)) {
			NetWorkHelper.post(mHandler, URL.getComMethod("user/queryBankCardList"),
					JSONUtil.StringToJson(new String[] {}, new Object[] {}), new int[] { 1 });
		} else {
			JSONObject json = JSONUtil.StringToJson(new String[] { "type", "applyNo" },
					new Object[] { "1", mApplyNo == null ? "" : mApplyNo });
			NetWorkHelper.post(mHandler, URL.getComMethod("account/queryUserCardList"), json, new int[] { 1 });
		}
	}

	/**
	 * Runs on the main thread; the base onDestroy cancels it, so replies after the sheet is
	 * destroyed are discarded.
	 */
	UIHandler mHandler = new UIHandler() {
		@Override
		protected void handleUIMessage(Message msg) {
			closeLoadDialog();
			// what 1 parses cardList into a new list for the adapter. what 0 closes the sheet.
			// Other codes only close the loading dialog.
			if (msg.what == 1) {
				mList = EntityUtil.parseJSONArray(JSONUtil.getJsonArray(msg.obj, "cardList"), CardListEntity.class);
				mAdapter.update(mList);
			} else if (msg.what == 0) {
				dismissAllowingStateLoss();
			}
		}
	};

	@Override
	public UIHandler getUIHandler() {
		return mHandler;
	}

	@Override
	public int getSizeStatus() {
		// Status 2: full width, anchored to the bottom.
		return 2;
	}
}
