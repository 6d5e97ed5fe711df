/*
 * Base class for activities with an optional presenter and shared UI helpers: confirmation dialogs
 * that open a web page or start an intent on confirm, a progress dialog created once and reused,
 * error and message dialogs, toasts, and navigation to login or other screens. It keeps references
 * to its progress and error dialogs so that onDestroy can dismiss them after the presenter is
 * released.
 */
package cn.com.valtarix.mbs.android.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.util.DialogHelper;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.LoginNavigator;

import com.valtarix.mbs.R;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.net.UrlHelper;
import com.brinevik.utils.DialogFactory;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;

public abstract class BaseActivity<P extends Presenter> extends YTBaseActivity {
    /**
     * Subclasses assign this. It may stay null, and onDestroy allows for that.
     */
    protected P presenter;
    /**
     * Created on the first showProgress call and reused after that.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the last dialog from showErrorDialog so that onDestroy can dismiss it. Each call
     * replaces the reference.
     */
    private BaseDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and any dialog still showing is dismissed, so no dialog window
        // outlives the destroyed activity.
        super.onDestroy();
        if (presenter != null)
            presenter.destroy();
        dismissDialog(progressDialog);
        dismissDialog(errorDialog);
    }

    private void dismissDialog(Dialog d) {
        if (d != null && d.isShowing())
            d.dismiss();
    }

    /**
     * Uses the default confirm and cancel labels and leaves the close-activity flag off.
     */
    public BaseDialog showDialogJumpTo(String content, Object jumpTo, boolean isCancelable) {
        return showDialogJumpTo(content, jumpTo, isCancelable, getString(R.string.dialog_show_ensure),
                getString(R.string.dialog_show_cancel), false, null);
    }

    public BaseDialog showDialogJumpTo(String content, Object jumpTo, boolean isCancelable, boolean isCloseActivity) {
        return showDialogJumpTo(content, jumpTo, isCancelable, getString(R.string.dialog_show_ensure),
                getString(R.string.dialog_show_cancel), isCloseActivity, null);
    }

    /**
     * The bundle carries the title, message, button labels and flags to DialogHelper. jumpTo is
     * used only by the default listener built when listener is null. When the caller passes a
     * listener, jumpTo has no effect.
     */
    public BaseDialog showDialogJumpTo(String content, Object jumpTo, boolean isCancelable, String ensureText, String cancelText, boolean isCloseActivity,
                                       BaseDialog.DialogListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", getString(R.string.dialog_title));
        bundle.putString("dialog_content", content);
        bundle.putString("dialog_confirm", ensureText);
        bundle.putString("dialog_cancel", cancelText);
        bundle.putBoolean("dialog_show_cancel", isCancelable);
        bundle.putBoolean("dialog_close_activity", isCloseActivity);
        if (listener == null) {
            listener = new BaseDialog.DialogListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    // A String is treated as a web address and opened through jumpToWeb. An Intent
                    // is started directly. A null or any other type makes confirm do nothing.
                    if (jumpTo instanceof String) {
                        BaseActivity.this.jumpToWeb((String) jumpTo);
                    } else if (jumpTo instanceof Intent) {
                        BaseActivity.this.startActivity((Intent) jumpTo);
                    }
                }

                @Override
                public void onCancel2(BaseDialog dialog) {
                    //do nothing
                }
            };
        }

        return DialogHelper.showDialogWithListener(this, false, false, bundle, listener);
    }

    /**
     * 证书过期
     *
     * @param content  显示内容
     * @param listener 确定和取消监听
     */

    public BaseDialog showCertExpiredDialog(String content, BaseDialog.DialogListener listener) {
        // There is no jump target, so the caller's listener decides what confirm and cancel do.
        // The dialog is cancelable and flagged to close the activity.
        return showDialogJumpTo(content, null, true, getString(R.string.cert_update_now),
                getString(R.string.cert_update_after), true, listener);
    }

    public BaseDialog showAcctUpDialog(String content, BaseDialog.DialogListener listener) {
        return showDialogJumpTo(content, null, true, getString(R.string.dialog_acct_up),
                getString(R.string.dialog_acct_up_after), true, listener);
    }


    public void showErrorDialog(String title, String content) {
        errorDialog = DialogUtil.createDialog(this, title, content);
    }

    public void errorMsgShow(String errorCode, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            // When msg is empty, the generic network failure text is shown instead.
            DialogUtil.showMessage(this, msg + "");
        } else {
            DialogUtil.showMessage(this, getString(R.string.hint_network_problem_fail));
        }
    }

    public void jumpToWeb(String webUrl) {
        Bundle bundle = new Bundle();

        // The address is expanded by UrlHelper.getFullUrl and passed to WebViewActivity under the
        // URL key.
        bundle.putString("URL", UrlHelper.getFullUrl(webUrl));
        Intent intentOnline = new Intent(activity, WebViewActivity.class);
        intentOnline.putExtras(bundle);
        activity.startActivity(intentOnline);
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createDialog(activity);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showReusedToast(this, msg);
    }

    public void showShort(String msg) {
        ToastUtils.showShortToast(this, msg);
    }

    public void navigateTo(Class cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Delegates to DialogUtil to combine the code and the message into one display string.
     */
    public String formatMsg(String code, String message) {
        return DialogUtil.buildMessage(code, message);
    }

    public void gotoLogin() {
        LoginNavigator.gotoLoginFromGuide(this);
    }
}
