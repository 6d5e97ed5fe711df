/*
 * Simple alert with an optional title, a message and optional negative and positive buttons.
 * builder() must run first, because every setter writes to the views it creates.
 */
package cn.valtarix.cfuap.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容、确定/取消按钮
 */
public class AlertDialog {
	private final Context context;
	private Dialog dialog;
	private TextView txtTitle, txtMsg;
	private Button btnPos, btnNeg;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Rows are stacked as title, message, negative button, then positive button. The title and
	 * both buttons stay hidden until they are set.
	 */
	public AlertDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		txtTitle = new TextView(context);
		txtMsg = new TextView(context);
		btnNeg = new Button(context);
		btnPos = new Button(context);
		txtTitle.setVisibility(View.GONE);
		btnNeg.setVisibility(View.GONE);
		btnPos.setVisibility(View.GONE);
		layout.addView(txtTitle);
		layout.addView(txtMsg);
		layout.addView(btnNeg);
		layout.addView(btnPos);
		dialog = new Dialog(context);
		dialog.setContentView(layout);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		return setButton(btnPos, text, listener);
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		return setButton(btnNeg, text, listener);
	}

	/**
	 * Shared by both buttons: it shows the button and installs a click that runs the listener, if
	 * one is given, then dismisses. A second call replaces the earlier text and listener.
	 */
	private AlertDialog setButton(Button btn, String text, final View.OnClickListener listener) {
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
