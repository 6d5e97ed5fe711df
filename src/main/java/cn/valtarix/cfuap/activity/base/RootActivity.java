/*
 * Base activity for the app's screens. onCreate stores itself in bContext and inflates
 * getLayoutId(). It offers shared dialog helpers, the handling of failed requests and navigation
 * to one of four home screens. Every showMsg variant goes through creatAlertDialog, which closes
 * and replaces mAlertDialog, so only one alert is live at a time. The loading dialog is created
 * lazily and shown via mHandler. Lifecycle hooks send foreground and background broadcasts, pin
 * resources to a default configuration, and dismiss dialogs and cancel requests on destroy.
 */
package cn.valtarix.cfuap.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.activity.HomeActivity;
import cn.valtarix.cfuap.activity.NewHomeActivity;
import cn.valtarix.cfuap.activity.NewHomeFeedRecognitionActivity;
import cn.valtarix.cfuap.activity.NewIdHomeActivity;
import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.widget.dialog.ActionSheetDialog;
import cn.valtarix.cfuap.widget.dialog.AlertDialog;
import cn.valtarix.cfuap.widget.view.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RootActivity extends FragmentActivity {
	public RootActivity bContext;
	public CustomProgressDialog mLoadDialog;
	public ActionSheetDialog mActionSheetDialog;
	public AlertDialog mAlertDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bContext = this;
		setContentView(getLayoutId());
	}
	public abstract int getLayoutId();
	public abstract UIHandler getUIHandler();
	/**
	 * Chooses the message in steps, and each later non-empty source wins. The order is a fixed
	 * network text, then the "resMsg" extra, then "resultMesg" from JSON in ms.obj, then the
	 * NetWorkHelper.rspMsg extra. E.g. resultMesg "A" plus an rspMsg extra "B" shows "B". Bad JSON
	 * is only logged, and the JSON step then adds nothing.
	 */
	public void requestFail(Message ms){
		Bundle data = ms.getData();
		String res = data.getString(NetWorkHelper.rspMsg);
		String rspMsg = "";
		try {
			if (ms.obj != null && !StringUtil.isEmpty(ms.obj.toString())) {
				JSONObject jo = new JSONObject(ms.obj.toString());
				rspMsg = jo.optString("resultMesg");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		String error="网络异常，请稍后重试";
		if(!StringUtil.isEmpty(data.getString("resMsg"))){
			error=data.getString("resMsg");
		}
		if (!StringUtil.isEmpty(rspMsg)) {
        	error=rspMsg;
		}
		
		if(!StringUtil.isEmpty(res)){
			error=res;
		}
		// Error_Server always gets a fixed busy text; codes 1999, 2222 and 1998 skip this plain
		// dialog and get one with a button handler below.
		if(ms.arg2 ==NetWorkHelper.Error_Server){
			showMsg("服务器繁忙，请稍后重试");
		}else if(ms.arg2 !=1999 && ms.arg2 !=2222 && ms.arg2 !=1998){
	    showMsg(error);	
		}
		if(ms.arg2 ==1999){
			showMsg(error, new View.OnClickListener() {
			public void onClick(View v) {
				// The home screen is picked by checking the static flags in this order, with
				// HomeActivity as the fallback; the same logic is repeated for code 2222.
				if (NewIdHomeActivity.NewIdClose) {
					goToIdHomeActivity(false, true);
				} else if (NewHomeFeedRecognitionActivity.newFeedIsClose) {
					goToNewFeedActivity(false, true);
				} else if (NewHomeActivity.newHomeIsClose) {
					goToNewHomeActivity(false, true);
				} else {
					goToHomeActivity(false, true);
				}
			}
		});
		}else	if(ms.arg2 ==2222){
			showMsg(error, new View.OnClickListener() {
	
			public void onClick(View v) {
				if (NewIdHomeActivity.NewIdClose) {
					goToIdHomeActivity(false, true);
				} else if (NewHomeFeedRecognitionActivity.newFeedIsClose) {
					goToNewFeedActivity(false, true);
				} else if (NewHomeActivity.newHomeIsClose) {
					goToNewHomeActivity(false, true);
				} else {
					goToHomeActivity(false, true);
				}
			}
		});
		
		}else if(ms.arg2 ==1998){
			showMsg(error, new View.OnClickListener() {
				
				public void onClick(View v) {
				}
				
			});
		}
	}
	
	
	public void goToHomeActivity(boolean isNeedUpdata) {
		goToHomeActivity(isNeedUpdata, false);
	}


	/**
	 * CLEAR_TOP with SINGLE_TOP finishes the activities above an existing HomeActivity and hands
	 * it the intent through onNewIntent instead of creating a new instance. The three sibling
	 * methods do the same for their screens.
	 */
	public void goToHomeActivity(boolean isNeedUpdata, boolean isCloseAllPages) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("isNeedUpdata", isNeedUpdata);
		intent.putExtra("isCloseAllPages", isCloseAllPages);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void goToNewHomeActivity(boolean isNeedUpdata, boolean isCloseAllPages) {
		Intent intent = new Intent(this, NewHomeActivity.class);
		intent.putExtra("isNeedUpdata", isNeedUpdata);
		intent.putExtra("isCloseAllPages", isCloseAllPages);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}


	public void goToIdHomeActivity(boolean isNeedUpdata, boolean isCloseAllPages) {
		Intent intent = new Intent(this, NewIdHomeActivity.class);
		intent.putExtra("isNeedUpdata", isNeedUpdata);
		intent.putExtra("isCloseAllPages", isCloseAllPages);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	public void goToNewFeedActivity(boolean isNeedUpdata, boolean isCloseAllPages) {
		Intent intent = new Intent(this, NewHomeFeedRecognitionActivity.class);
		intent.putExtra("isNeedUpdata", isNeedUpdata);
		intent.putExtra("isCloseAllPages", isCloseAllPages);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Built on the thread that creates the activity, so messages are handled there. what == 1
	 * creates the load dialog if needed and shows it only if it is not already showing.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					creatLoadDialog();
					if (!mLoadDialog.isShowing()) {
						mLoadDialog.show();
					}
					break;
				default:
					break;
			}
			return false;
		}
	});

	public void showMsg(String msg) {
		showMsg("",msg);
	}

	public void showMsg(String title, String msg) {
		// The default button closes whatever mAlertDialog holds at click time, which is this
		// dialog unless a later showMsg has replaced it.
		showMsg(title, msg, new View.OnClickListener() {
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}

	public void showMsg(String msg, View.OnClickListener l) {
		showMsg("", msg, l);
	}

	/**
	 * Title is set only when non-empty. Clicks outside never close this dialog, and with a null
	 * listener no positive button is added.
	 */
	public void showMsg(String title, String msg, View.OnClickListener l) {
		creatAlertDialog();
		if (mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		} else {
			if (!TextUtils.isEmpty(title)) {
				mAlertDialog.setTitle(title);
			}
			mAlertDialog.setMsg(msg);
			mAlertDialog.setCanceledOnTouchOutside(false);
			if (l != null) {
				mAlertDialog.setPositiveButton("确定", l);
			}
			mAlertDialog.show();
		}
	}


	public void showMsg(String title, String msg,
						String postName, View.OnClickListener o, String negativeName) {
		showMsg(title, msg, false, postName, o, negativeName);
	}

	public void showMsg(String title, String msg, boolean isCancel,
						String postName, View.OnClickListener o,
						String negativeName) {

		// Passes an empty listener, so the negative button is always added and does nothing beyond
		// what AlertDialog does itself.
		showMsg(title, msg, isCancel, postName,o,negativeName, new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

	}
	
	public void showMsg(String title, String msg, boolean isCancel,
			String postName, View.OnClickListener o,
			String negativeName,View.OnClickListener nagetive) {

creatAlertDialog();
if (mAlertDialog.isShowing()) {
	mAlertDialog.dismiss();
} else {
	if (!TextUtils.isEmpty(title)) {
		mAlertDialog.setTitle(title);
	}
	mAlertDialog.setMsg(msg);
	mAlertDialog.setCanceledOnTouchOutside(isCancel);
	if (o != null) {
		mAlertDialog.setPositiveButton(postName, o);
	}
	// With a null negative listener the negative button is not added at all.
	if (nagetive != null) {
		mAlertDialog.setNegativeButton(negativeName, nagetive);
	}
	mAlertDialog.show();
}

}


    public void showMsg(String title, String msg,  boolean isNagtiveVisble, boolean isCancel,
			View.OnClickListener l) {
creatAlertDialog();
if (mAlertDialog.isShowing()) {
	mAlertDialog.dismiss();
} else {
	if (!TextUtils.isEmpty(title)) {
		mAlertDialog.setTitle(title);
	}
	mAlertDialog.setMsg(msg);
	mAlertDialog.setCanceledOnTouchOutside(isCancel);
	if (l != null) {
		mAlertDialog.setPositiveButton("确定", l);
	}
	// When true, adds a "取消" button that just dismisses the dialog.
	if (isNagtiveVisble) {
		mAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}
	mAlertDialog.show();
}

}

public void showMsg(String title,String desc,boolean canCancle,View.OnClickListener listener){
	// Always shows the cancel button.
	showMsg(title, desc, canCancle, true, listener);
}
	/**
	 * Dismisses any dialog still showing before replacing the reference, so a new alert never
	 * stacks over an old one.
	 */
	public void creatAlertDialog() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		mAlertDialog = null;
		mAlertDialog = new AlertDialog(this).builder();
	}

	public void showLoadDialog() {
		// Goes through mHandler, so the dialog is created and shown on the handler's thread, not
		// the caller's.
		mHandler.sendEmptyMessage(1);
	}

	public void closeLoadDialog() {
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
	}

	public void creatLoadDialog() {
		// One instance per activity, reused on every later show.
		if (mLoadDialog == null) {
			mLoadDialog = CustomProgressDialog.createDialog(this);
		}
	}

	private void sendForegroundAction(){
		final Intent foreground = new Intent();
		foreground.setAction("com.valtarix.moa.ACTION_REPORT_INFOREGROUND");
		// Only receivers holding the named permission get this broadcast; onStart and onStop send
		// it only when AppUtil.getPackageName matches the one package string they test.
		sendBroadcast(foreground, "com.valtarix.foundation.permission.BROADCAST_RECEIVER");
	}
	private void sendBackgroundAction(){
		final Intent background = new Intent();
		background.setAction("com.valtarix.moa.ACTION_REPORT_INBACKGROUND");
		sendBroadcast(background, "com.valtarix.foundation.permission.BROADCAST_RECEIVER");
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(AppUtil.getPackageName(this).equals("com.valtarix.moa")){
			sendForegroundAction();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(AppUtil.getPackageName(this).equals("com.valtarix.moa")){
			sendBackgroundAction();
		}
	}

	@Override
	public Resources getResources() {
		// Runs on every call: a defaults-filled Configuration (font scale 1 among others)
		// overwrites the current one, so the system font size setting does not scale this app's
		// text.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before the window goes away so none stays attached to a destroyed
		// activity; requests are then cancelled through the subclass's UIHandler, if any.
		if (mActionSheetDialog != null && mActionSheetDialog.isShowing()) {
			mActionSheetDialog.dismiss();
		}
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		if (mActionSheetDialog != null && mActionSheetDialog.isShowing()) {
			mActionSheetDialog.dismiss();
		}
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
		if (getUIHandler() != null) {
			getUIHandler().cancelAllRequest();
		}
		super.onDestroy();
	}

}
