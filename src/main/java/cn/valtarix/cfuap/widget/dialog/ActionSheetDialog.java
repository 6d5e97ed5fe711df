/*
 * Bottom menu built in steps. builder() creates the dialog and its vertical list. addSheetItem
 * appends rows numbered from 1, and show() adds the cancel row last before showing. Every row
 * closes the dialog when tapped.
 */
package cn.valtarix.cfuap.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部选项菜单；条目编号从 1 开始，最后一项为“取消”
 */
public class ActionSheetDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout content;
	private int count;
	private TextView cancelView;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Creates the dialog and content that every other method uses, so it must be called first.
	 */
	public ActionSheetDialog builder() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		dialog = new Dialog(context);
		dialog.setContentView(content);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Numbers are given in call order, so the first item reports 1 and the third reports 3.
		// The cancel row takes no number.
		final int which = ++count;
		TextView item = new TextView(context);
		item.setText(name);
		item.setGravity(Gravity.CENTER);
		// A null colour falls back to Blue.
		item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).getName()));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismissal, and a null listener only closes the menu.
				if (listener != null) {
					listener.onClick(which);
				}
				dialog.dismiss();
			}
		});
		content.addView(item);
		return this;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void show() {
		// Removes the previous cancel row, so repeated show() calls leave exactly one, placed
		// under any items added since.
		if (cancelView != null) {
			content.removeView(cancelView);
		}
		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setGravity(Gravity.CENTER);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no item listener is called.
				dialog.dismiss();
			}
		});
		content.addView(cancel);
		cancelView = cancel;
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private final String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
