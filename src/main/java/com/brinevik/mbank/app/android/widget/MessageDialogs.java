package com.brinevik.mbank.app.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 提示框：单条消息，或客服电话框（号码、服务时间，取消与立即拨打）。
 */
public class MessageDialogs {

	/** 显示一条消息，确定关闭 */
	public static AlertDialog show(Activity activity, String msg) {
		return new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/** 客服电话框：点“立即拨打”打开拨号界面并填入号码 */
	public static AlertDialog show(final Activity activity, final String phone, String workTime, String cancel, String callNow) {
		return new AlertDialog.Builder(activity)
				.setTitle(phone)
				.setMessage(workTime)
				.setNegativeButton(cancel, null)
				.setPositiveButton(callNow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				})
				.show();
	}
}
