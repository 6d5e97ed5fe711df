/*
 * Shows a repayment-plan dialog in a WebView, fed either by an entity passed in the arguments or
 * by a plan fetched from the server. When the id argument is empty, the parcelable entity is used
 * directly. Otherwise loadData posts the loan id, and mHandler parses the reply into
 * mLendTrialEntity. Either way, parseData flattens the entity into JSON and pushes it into the
 * page as rePayPlanList. onStart loads the page and sizes the dialog window from the month count.
 */
package cn.valtarix.cfuap.fragment;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.LendInfoDialogJs;
import cn.valtarix.cfuap.bean.LendTrialEntity;
import cn.valtarix.cfuap.bean.LendTrialListEntity;
import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.EntityUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LendInfoDialogFragment extends BaseWebViewDialogFragment {
	String mLendId;
	String mMonth;
	LendTrialEntity mLendTrialEntity;// 借款试算实体

	LinearLayout mLayout;
	TextView mTvTitle;
	LinearLayout mImgClose;
	WebView mWebView;

	/**
	 * id and data are alternatives: a non-empty id makes initView ignore data and makes loadData
	 * fetch the plan instead.
	 */
	public static LendInfoDialogFragment newInstance(String id, Parcelable data, String month) {
		LendInfoDialogFragment fg = new LendInfoDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putParcelable("data", data);
		bundle.putString("month", month);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public int getLayoutId() {
		return R.layout.staff_dialog_lend_info;
	}

	@Override
	public void initView(View view) {

		if (getArguments() != null) {
			mLendId = getArguments().getString("id");
			mMonth = getArguments().getString("month");
			// The parcelable is read only when no id is given, so with an id mLendTrialEntity
			// stays null until the server reply arrives.
			if (TextUtils.isEmpty(mLendId)) {
				mLendTrialEntity = getArguments().getParcelable("data");
			}
			// A missing month defaults to 10, which takes the screen-height branch in onStart.
			if (StringUtil.isEmpty(mMonth)) {
				mMonth = "10";
			}
		}

		mLayout = (LinearLayout) view.findViewById(R.id.dialog_lend_info_layout);
		mTvTitle = (TextView) view.findViewById(R.id.dialog_lend_info_title);
		mImgClose = (LinearLayout) view.findViewById(R.id.dialog_lend_close);
		mImgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mWebView = (WebView) view.findViewById(R.id.dialog_lend_webview);
		setWebView(mWebView);
	}

	@Override
	public void onStart() {
		super.onStart();
		mWebView.loadUrl(URL.getComWeb("debitReplayModal.html"));// 借款详情
		// 处理一下页面排版
		if (!StringUtil.isEmpty(mMonth)) {
			Window dialogWindow = getDialog().getWindow();
			WindowManager.LayoutParams wlParams = dialogWindow.getAttributes();
			// Width is four fifths of the screen width; for example, 1080 pixels gives 864.
			int w = AppUtil.getMoibleWidth(getActivity()) * 4 / 5;
			// mMonth must parse as an integer. With exactly 5 periods the height is fixed at
			// 385dp; any other count uses the screen height minus 160dp, e.g. 2340 - 480 = 1860
			// pixels at density 3.
			if (Integer.parseInt(mMonth) == 5) { // 5期（固定高度）
				int h = AppUtil.dip2px(getActivity(), 385);
				wlParams.height = h;
			} else {
				int h = AppUtil.getMoibleHeight(getActivity()) - AppUtil.dip2px(getActivity(), 160);
				wlParams.height = h;
			}
			wlParams.width = w;
			dialogWindow.setAttributes(wlParams);
		}

	}

	@Override
	public UIHandler getUIHandler() {
		return mHandler;
	}

	/**
	 * Each page-finished event reruns loadData, which either refills the plan from the entity or
	 * fetches it again.
	 */
	public void onPageFinish() {
		loadData();
	}

	@Override
	public Object getJsObject() {
		return new LendInfoDialogJs(this);
	}

	/**
	 * 展示的还款计划接口
	 */
	private void loadData() {
		if (TextUtils.isEmpty(mLendId)) {
			// 把还款计划填充到界面上去
			parseData();
		} else {
			// The load dialog opened here is closed by mHandler on any reply, success or failure.
			showLoadDialog();

			JSONObject json = JSONUtil.StringToJson(new String[] { "loanId" }, new Object[] { mLendId });
			NetWorkHelper.post(mHandler, URL.getComMethod("borrow/queryLoanPlanList"), json, new int[] { 1 });
		}
	}

	UIHandler mHandler = new UIHandler() {
		@Override
		protected void handleUIMessage(Message msg) {
			// Closed before the switch, so it also goes away for what codes that neither case
			// handles.
			closeLoadDialog();
			switch (msg.what) {
			case 1:
				// 试算结果
				mLendTrialEntity = EntityUtil.parseJSONObject(msg.obj, LendTrialEntity.class);
				parseData();
				break;
			case 0:
				requestFail(msg);
				break;
			}
		};
	};

	/**
	 * Returns quietly when there is no entity or its list is empty, leaving the page without plan
	 * data; JSON errors are only printed.
	 */
	private void parseData() {
		try {
			// 获取还款计划
			if (mLendTrialEntity == null) {
				return;
			}
			List<LendTrialListEntity> datas = mLendTrialEntity.getRepayListDetail();
			if (datas == null || datas.size() == 0) {
				return;
			}
			JSONArray listItem = new JSONArray();
			// Each period keeps just its date and total amount, giving an array of repayDate and
			// repayTotalAmt pairs in list order.
			for (int i = 0; i < datas.size(); i++) {
				JSONObject item = new JSONObject();
				item.put("repayDate", datas.get(i).getRepayDate());// 还款日期
				item.put("repayTotalAmt", datas.get(i).getRepayTotalAmt());// 还款总金额
				listItem.put(item);
			}
			// perRepayAmt, repayPeriod and totalIntAmt come straight from the entity, and the
			// whole object is sent to the page as a string.
			JSONObject json = JSONUtil.StringToJson(new String[] { "perRepayAmt", "repayPeriod", "totalIntAmt", "repayListDetail" },
					new Object[] { mLendTrialEntity.getPerRepayAmt(), mLendTrialEntity.getRepayPeriod(), mLendTrialEntity.getTotalIntAmt(), listItem });
			((BaseActivity) getActivity()).androidSetDataToJS(mWebView, "rePayPlanList", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public WebView getWebView() {
		return mWebView == null ? null : mWebView;
	}

	@Override
	public TextView getTitleTextView() {
		return mTvTitle != null ? mTvTitle : null;
	}

	@Override
	public int getSizeStatus() {
		// Size code 0 for this dialog, unlike the 4 and 2 used by the other dialogs here.
		return 0;
	}
}
