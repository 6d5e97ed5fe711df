/*
 * Base class for activities that host fragments, own an optional presenter and provide the
 * navigation that BaseFragment forwards to. onCreate records the short class name for logging. If
 * TamperFlag reports no completed check, onCreate redirects to SplashActivity and finishes.
 * showConfirmDialog acts on its target by type: a web address opens WebViewActivity, a logout
 * action logs the user out, and an Intent is started. An Intent with the MAIN action first resets
 * app state and ends the process. onDestroy releases the presenter and dismisses the dialogs it
 * holds.
 */
package cn.com.valtarix.mbs.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.splash.view.SplashActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;
import cn.com.valtarix.mbs.event.SessionEvents;
import cn.com.valtarix.mbs.util.DialogHelper;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.LoginNavigator;

import com.bqs.risk.df.android.BqsDF;
import com.valtarix.mbs.R;
import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.guard.TamperFlag;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.app.webcache.WebCacheManager;
import com.brinevik.utils.PrefsUtils;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.location.LocationHelper;
import com.brinevik.net.UrlHelper;

public abstract class BaseFragmentActivity<P extends Presenter> extends YTFragmentActivity {
    protected P presenter;
    private ProgressDialog progressDialog;
    private BaseDialog errorDialog;
    protected String className;
    /**
     * The same object as this. The confirm listener passes it to logout.
     */
    private Activity activity;

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        String[] array = getLocalClassName().split("\\.");
        // Keeps the last dot-separated part of getLocalClassName. For example,
        // module.main.view.MainActivity gives MainActivity. restartWith uses it as the log tag.
        className = array[array.length - 1];
        super.onCreate(savedInstanceState);
        // When the check flag is not set, the user is sent to SplashActivity and this activity
        // finishes. super.onCreate has already run by that point.
        if (!TamperFlag.isChecked()) {
            navigateTo(SplashActivity.class);
            finish();
        }
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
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

    public void showConfirmDialog(String content, Object jumpTo, boolean isCancelable) {
        Bundle bundle = new Bundle();

        bundle.putString("dialog_title", getString(R.string.dialog_title));
        bundle.putString("dialog_content", content);
        bundle.putString("dialog_confirm", getString(R.string.dialog_show_ensure));
        bundle.putString("dialog_cancel", getString(R.string.dialog_show_cancel));
        bundle.putBoolean("dialog_show_cancel", isCancelable);
        DialogHelper.showDialogWithListener(this, false, false, bundle, new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                if (jumpTo instanceof String) {
                    BaseFragmentActivity.this.openWebPage((String) jumpTo);
                } else if (jumpTo instanceof Intent) {
                    String action = ((Intent) jumpTo).getAction();
                    // Only MAIN-action intents go through restartWith, which starts the intent and
                    // then kills the process. Other intents are only started.
                    if ("android.intent.action.MAIN".equals(action)) {
                        restartWith((Intent) jumpTo);
                    }
                    BaseFragmentActivity.this.startActivity((Intent) jumpTo);
                } else if (jumpTo instanceof SessionEvents.LogoutAction) {
                    // Only loginOut has an effect. Any other LogoutAction value closes the dialog
                    // without doing anything.
                    switch ((SessionEvents.LogoutAction) jumpTo) {
                        case loginOut:
                            UserManager.getInstance().logout(activity);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onCancel2(BaseDialog dialog) {
                // do nothing
            }
        });
    }

    /**
     * @param mainIntent intent for restart main activity
     */

    private void restartWith(Intent mainIntent) {
        // The steps run in order inside one try. If any step throws, the remaining steps,
        // including the process kill, are skipped and only a debug log is written.
        try {
            // reset head url
            PrefsUtils.putString("UP_URL_NAME", "");
            //reset DF
            BqsDF.destroy();
            WebCacheManager.getInstance().stopPolling();
            LocationHelper.getInstance(getApplicationContext()).stopLocationUpdates();
            // wxApi is set to null after unregistering so that the application keeps no stale
            // instance.
            OBApplication.wxApi.unregisterApp();
            OBApplication.wxApi = null;
            startActivity(mainIntent);
            // The target activity is started before the current process is killed.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Logger.debug(className, "mainActivity.e=" + e.getMessage());
        }
    }

    public void showAlertDialog(String title, String content) {
        // Stores the dialog so that onDestroy dismisses it. A later call replaces the reference.
        errorDialog = DialogUtil.createDialog(this, title, content);
    }

    public void showMessage(String errorMsg) {
        // Empty text falls back to the network failure string.
        errorMsg = TextUtils.isEmpty(errorMsg) ? getString(R.string.hint_network_problem_fail) : errorMsg;
        DialogUtil.showMessage(this, errorMsg);
    }

    public void openWebPage(String pageUrl) {
        openWebPageWithTag(pageUrl, "");
    }

    public void openWebPageWithTag(String pageUrl, String openMode) {
        Bundle bundle = new Bundle();

        bundle.putString("URL", UrlHelper.getFullUrl(pageUrl));
        // PAGE_TAG is added only for a non-empty openMode, so openWebPage, which passes an empty
        // tag, leaves it out.
        if (!StringUtils.isEmpty(openMode)) {
            bundle.putString("PAGE_TAG", openMode);
        }
        Intent openWebIntent = new Intent(this, WebViewActivity.class);
        openWebIntent.putExtras(bundle);
        startActivity(openWebIntent);
    }

    public void navigateTo(Class cls) {
        startActivity(new Intent(this, cls));
    }

    public void gotoLogin() {
        // Unlike BaseActivity, login goes through LoginNavigator.gotoFingerOrLogin.
        LoginNavigator.gotoFingerOrLogin(this);
    }

}
