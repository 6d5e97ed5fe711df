/*
 * Builds a modal dialog in one of three layouts, chosen once in the constructor by the style
 * constant: a progress message, an info message with one button, or an alert with confirm and
 * cancel buttons. The constructor clears the title and window background before any layout is set,
 * stores the message and listener, and then inflates the layout that matches the style. The text
 * setters work on the inflated view afterwards. The cancelable flag is kept only in a field and
 * read by onKeyDown, which swallows the back key while the flag is false.
 */
package cn.com.mivoro.libcommon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XDialog extends Dialog {
	private Context context;
	public static final int PROGRESS = 0;
	/**
	 * Style values are consecutive ints: PROGRESS 0, INFO 1, ALERT 2. Any other value matches no
	 * case in the constructor's switch.
	 */
	public static final int INFO = PROGRESS + 1;// info样式。默认为 系统提示信息
	public static final int ALERT = INFO + 1;// alert样式，默认为 系统提示

	private int style;
	/**
	 * Starts true, but the constructor sets it to false, so a new dialog ignores the back key
	 * until setCancelable(true) is called.
	 */
	private boolean cancelable = true;
	private String msg;
	private android.view.View.OnClickListener onClickListener;
	private View mDialogContentView;

	/**
	 * 通用对话框
	 * 
	 * @param context
	 * @param style
	 *            对话框样式
	 * @param msg
	 *            {@link #PROGRESS,#ALERT} 内容
	 * @param listener
	 *            {@link #ALERT} 方式添加监听
	 */
	public XDialog(Context context, int style, String msg, android.view.View.OnClickListener listener) {
		super(context);
		this.context = context;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Android requires this before any content view is set, so it must stay ahead of the init
		// methods that call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		this.style = style;
		this.msg = msg;
		onClickListener = listener;
		// This goes to the override below, which only records the flag for onKeyDown.
		setCancelable(false);

		// With an unknown style no layout is inflated and mDialogContentView stays null, so
		// setConfirmText and setCancelText do nothing.
		switch (this.style) {
		case PROGRESS:
			initProgressStyle();
			break;
		case INFO:
			initInfoStyle();
			break;
		case ALERT:
			initAlertStyle();
			break;
		}

	}

	private void initProgressStyle() {
		mDialogContentView = View.inflate(context, R.layout.xdialog_progress, null);
		// The context must be an Activity or this cast throws ClassCastException. The width is 90%
		// of the display width, truncated; for example, 1080 px gives 972 px.
		int padding = (int) (((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth() * 0.90);
		setContentView(mDialogContentView, new LinearLayout.LayoutParams(padding,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// findViewById only works after setContentView, so this lookup must come after it.
		TextView message = (TextView) findViewById(R.id.dialog_info);
		message.setText(msg);
	}

	private int getWidth(Display display) {
		Point point = new Point();
		display.getSize(point);
		return point.x;
	}

	private void initInfoStyle() {
		mDialogContentView = View.inflate(context, R.layout.xdialog_info, null);
		int padding = (int) (((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth() * 0.90);
		setContentView(mDialogContentView, new LinearLayout.LayoutParams(padding,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button button = (Button) findViewById(R.id.confirmation);
		TextView message = (TextView) findViewById(R.id.dialog_info);
		message.setText(msg);

		// Clicks are passed straight to the caller's listener. This code never dismisses the
		// dialog itself, and a null listener leaves the button with no action.
		button.setOnClickListener(onClickListener);
		setCancelable(false);
	}

	private void initAlertStyle() {
		mDialogContentView = View.inflate(context, R.layout.xdialog_alert, null);
		int padding = (int) (((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth() * 0.90);
		setContentView(mDialogContentView, new LinearLayout.LayoutParams(padding,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView message = (TextView) findViewById(R.id.dialog_info);
		message.setText(msg);

		Button confirmButton = (Button) findViewById(R.id.confirmation);
		confirmButton.setOnClickListener(onClickListener);

		Button cancelButton = (Button) findViewById(R.id.cancel);
		// Confirm and cancel share one listener, so it must check v.getId() to tell them apart.
		cancelButton.setOnClickListener(onClickListener);
	}

	public int getStyle() {
		return style;
	}

	/**
	 * Only the field changes; the layout built in the constructor stays the same, but the text
	 * setters' PROGRESS check reads the new value.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * 设置信息内容，适用于 {@link #PROGRESS,#INFO}，仅供显示使用，设置监听无效。
	 * 
	 * @param msg
	 */
	public XDialog setMsg(String msg) {
		// Only stores the string; the TextView was filled in the constructor and does not update.
		this.msg = msg;
		return this;
	}

	/**
	 * 对话框标题，当前不做任何设置。
	 * 
	 * @param title
	 */
	public XDialog setDialogTitle(String title) {
		if (style != PROGRESS) {
			if (mDialogContentView != null) {
			}
		}

		return this;
	}

	/**
	 * 设置确认按钮文字。仅适用于 {@link #INFO,#ALERT} 方式。
	 * 
	 * @param confirmText
	 */
	public XDialog setConfirmText(String confirmText) {
		// Skipped for PROGRESS because that layout is given no button; the null check covers
		// layouts without this id.
		if (style != PROGRESS) {
			if (mDialogContentView != null) {
				TextView text = (TextView) mDialogContentView.findViewById(R.id.confirmation);
				if (text != null) {
					text.setText(confirmText);
				}
			}
		}
		return this;
	}

	/**
	 * 设置取消按钮文字。
	 * 
	 * @param cancelText
	 */
	public XDialog setCancelText(String cancelText) {
		if (style != PROGRESS) {
			if (mDialogContentView != null) {
				TextView text = (TextView) mDialogContentView.findViewById(R.id.cancel);
				if (text != null) {
					text.setText(cancelText);
				}
			}
		}
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so Dialog never handles it and never cancels.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cancelable == false) {// disable the back key.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
