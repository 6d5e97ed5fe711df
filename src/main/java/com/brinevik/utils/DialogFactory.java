package com.brinevik.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** Loading dialogs of the screens. */
public class DialogFactory {

	public static ProgressDialog createDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** A wait dialog that shows no text, only blocks the screen. */
	public static ProgressDialog createHiddenContentDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
