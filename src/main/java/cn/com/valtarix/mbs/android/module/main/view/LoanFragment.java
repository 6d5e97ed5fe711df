/*
 * Shows the loan tab and, when its check button is tapped, either starts a token request or sends
 * the user to log in. The button handler uses the login and forced-logout state from UserManager
 * to choose between three paths. The loading dialog built in initViews is handed to TokenHelper
 * just before each request and is cancelled and released in onDestroy. Hiding the fragment
 * unregisters the TokenHelper listener. Showing or resuming it refreshes the avatar and the
 * message badge.
 */
package cn.com.valtarix.mbs.android.module.main.view;

import android.app.Dialog;
import android.view.View;

import cn.com.valtarix.mbs.android.base.BaseFragment;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.ResourceUtil;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.flow.TokenHelper;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DialogFactory;

public class LoanFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Created once in initViews and shared with TokenHelper for every token request, so it must
	 * exist before the first click.
	 */
	private Dialog loadingDialog;

	@Override
	public void initViews() {
		super.initViews();
		loadingDialog = DialogFactory.createDialog(getActivity());
		// Keeps a tap outside the dialog from dismissing it while a request is running.
		loadingDialog.setCanceledOnTouchOutside(false);
		rlTitleBar.setBackgroundColor(ResourceUtil.getColor(activity, R.color.white));
		tvTitle.setText("贷款");
		tvTitle.setTextColor(ResourceUtil.getColor(activity, R.color.text_color_4a4a4a));
		ivServicePhone.setImageDrawable(ResourceUtil.getDrawable(activity, R.drawable.service_phone));
	}

	@Override
	public void initListeners() {
		super.initListeners();
		findView(R.id.btn_check_edge).setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// The same placeholder image covers the loading, empty-URI and failed-load cases.
		imageOptions.showImageOnLoading(R.drawable.unlogin_blue_photo);
		imageOptions.showImageForEmptyUri(R.drawable.unlogin_blue_photo);
		imageOptions.showImageOnFail(R.drawable.unlogin_blue_photo);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAvatar();
		updateMsgBadge();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_check_edge) {
			// Logged-out users go to login; a logged-in user flagged for forced logout sees a
			// message instead of a request.
			if (UserManager.getInstance().isLoggedIn()) {
				if (UserManager.getInstance().isForceLogout()) {
					DialogUtil.showConfigMessage(activity);
				} else {
					// The dialog is set first so that the request that follows has it.
					TokenHelper.getInstance().setDialog(loadingDialog);
					TokenHelper.getInstance().requestToken(activity);
				}
			} else {
				TokenHelper.getInstance().goToLogin(activity);
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_loan;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			// Only hiding unregisters; showing again does not re-register here.
			TokenHelper.getInstance().unregisterListener();
		} else {
			// Unlike onResume, the avatar is refreshed here only for a logged-in user, while the
			// badge is updated in every case.
			if (UserManager.getInstance().isLoggedIn()) {
				refreshAvatar();
			}
			updateMsgBadge();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			// A dialog still on screen is cancelled before the reference is dropped.
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			loadingDialog = null;
		}
	}
}
