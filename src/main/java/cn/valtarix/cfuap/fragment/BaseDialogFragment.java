/*
 * Base for dialog fragments. onCreateView inflates getLayoutId and passes the view to initView,
 * and onStart sizes the window from getSizeStatus. Subclasses share a lazily built loading dialog.
 * onDestroy closes that dialog and cancels the subclass's UIHandler, so replies that arrive later
 * are dropped.
 */
package cn.valtarix.cfuap.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.widget.view.CustomProgressDialog;

/**
 * 弹窗基类：布局、加载框与窗口尺寸
 * <br>getSizeStatus：0 由子类自定，2 底部全宽，4 居中宽度为屏宽 4/5
 */
public abstract class BaseDialogFragment extends DialogFragment {
	private CustomProgressDialog mLoadDialog;

	public abstract int getLayoutId();

	public abstract void initView(View view);

	public abstract UIHandler getUIHandler();

	public abstract int getSizeStatus();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the title area, so the layout fills the whole dialog.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView runs before the view is returned, so subclasses can find their child views and
		// start requests there.
		View view = inflater.inflate(getLayoutId(), container, false);
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// There is no window to size when the fragment is not shown as a dialog, so the size step
		// is skipped.
		if (getDialog() == null || getDialog().getWindow() == null) {
			return;
		}
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Status 2 gives full width at the bottom. Status 4 gives width only, for example 1080 px
		// × 4 / 5 = 864. Any other value leaves the window as it is.
		if (getSizeStatus() == 2) {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
		} else if (getSizeStatus() == 4) {
			lp.width = AppUtil.getMoibleWidth(getActivity()) * 4 / 5;
			window.setAttributes(lp);
		}
	}

	/**
	 * Builds one loading dialog per fragment on first use and shows it only if it is hidden, so
	 * repeated calls do not stack dialogs.
	 */
	public void showLoadDialog() {
		if (mLoadDialog == null) {
			mLoadDialog = CustomProgressDialog.createDialog(getActivity());
		}
		if (!mLoadDialog.isShowing()) {
			mLoadDialog.show();
		}
	}

	public void closeLoadDialog() {
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// The dialog is closed and the handler cancelled before the fragment is torn down, so late
		// replies cannot reach a dead view.
		closeLoadDialog();
		if (getUIHandler() != null) {
			getUIHandler().cancelAllRequest();
		}
		super.onDestroy();
	}
}
