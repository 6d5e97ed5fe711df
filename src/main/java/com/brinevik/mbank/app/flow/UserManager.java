/*
 * Holds the process-wide login session in one lazily created singleton: login flag, session token,
 * account name, user info, balance summary and a few flags. Logout posts to the server, and
 * whether the call succeeds or fails, it clears the session. It then either refreshes the main
 * screen or opens the login screen. Error handlers such as the token request call
 * showLogoutDialog, which offers to log in again or quit. That dialog appears at most once until
 * setLoggedIn runs again.
 */
package com.brinevik.mbank.app.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.util.DialogHelper;
import cn.com.valtarix.mbs.util.LoginNavigator;

import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.RequestParams;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.AccountBalanceSummary;
import com.brinevik.mbank.app.android.user.model.UserInfo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.utils.PrefsUtils;

public class UserManager {

    private static UserManager instance = null;
    private String accountName;
    private String sessionToken;//会话token
    private UserInfo userInfo;
    private AccountBalanceSummary profile;
    private boolean loggedIn = false;
    /**
     * Counts logout dialogs shown. showLogoutDialog acts only while it is 0 and setLoggedIn resets
     * it, so a burst of failing requests raises a single dialog.
     */
    private int dialogShowCount=0;
    /** 是否开启手势登录 */
    private boolean gestureLoginEnabled = false;
    /** 需要升级APP的下载路径 */
    private String upgradeUrl = null;
    private boolean forceLogout=false;

    private UserManager() {
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Synchronized, so concurrent first calls still produce a single instance.
     */
    public static synchronized UserManager getInstance() {
        if(instance==null){
            instance=new UserManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Logging out also drops userInfo and profile. In both cases the dialog counter goes back to
     * 0, so the next showLogoutDialog call can show again.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        if(!loggedIn) {
            this.userInfo = null;
            this.profile= null;
        }
        dialogShowCount=0;
    }

    public boolean isGestureLoginEnabled() {
        return gestureLoginEnabled;
    }

    public void setGestureLoginEnabled(boolean gestureLoginEnabled) {
        this.gestureLoginEnabled = gestureLoginEnabled;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Merges into the existing object through UserInfo.update rather than replacing it, and
     * creates an empty UserInfo first when none exists.
     */
    public void updateUserInfo(UserInfo userInfo){
        if(this.userInfo==null){
            this.userInfo=new UserInfo();
        }
        this.userInfo.update(userInfo);
    }
    /**
     * Passing null also marks the user as logged out, but unlike setLoggedIn(false) it leaves
     * profile and the dialog counter unchanged.
     */
    public void setUserInfo(UserInfo userInfo) {
        if(userInfo == null) {
            this.userInfo = null;
            loggedIn=false;
        } else {
            this.userInfo = userInfo;
        }
    }

    public AccountBalanceSummary getProfile() {
        return profile;
    }

    public void setProfile(AccountBalanceSummary profile) {
        if(profile == null) {
            this.profile = null;
        } else {
            this.profile = profile;
        }
    }
    public void setForceLogout(boolean forceLogout){
        this.forceLogout=forceLogout;
    }
    public boolean isForceLogout(){
        return forceLogout;
    }
    /**
     * Always goes to the server first; local state is cleared only when the request answers, in
     * either callback.
     */
    public void logout(Activity context) {
        logoutAndRedirect(context);
    }

    private void logoutAndRedirect(Activity context) {
            requestLogout(context);
    }


    private void requestLogout(final Activity context) {
        RequestParams params = new RequestParams(0);
        String randomKey = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.buildUrl("login/logout.do"), params,
        new ObjectResponseHandler<UserInfo>(UserInfo.class, randomKey) {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Logger.debug("UserManager", "调用成功");
                // setLoggedIn(false) already nulls profile and resets the dialog counter; the
                // UP_URL_NAME preference is also blanked.
                setLoggedIn(false);
                profile=null;
                PrefsUtils.putString("UP_URL_NAME","");
                // On the main screen the activity refreshes in place. From any other activity, the
                // login screen is started and the current activity finished.
                if(context instanceof MainActivity){
                    ((MainActivity)context).onComplete();
                    ((MainActivity)context).reloadTabs();
                    ((MainActivity)context).refreshUserView();
                }else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    context.finish();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Failure runs the same cleanup and navigation as success, so the user is logged
                // out locally even when the server call fails.
                Logger.debug("UserManager", "errorMsg=" + errorMsg);
                setLoggedIn(false);
                profile=null;
                PrefsUtils.putString("UP_URL_NAME","");
                if(context instanceof MainActivity){
                    ((MainActivity)context).onComplete();
                    ((MainActivity)context).reloadTabs();
                    ((MainActivity)context).refreshUserView();
                }else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    context.finish();
                }
            }
        },randomKey);
    }

    public void showLogoutDialog(final Context context, String errorMsg) {
        if (dialogShowCount == 0) {
            // The counter goes up before the dialog is built, so a second call that arrives before
            // the user answers is ignored.
            dialogShowCount++;

            Bundle args = new Bundle();
            args.putString("dialog_title", context.getString(R.string.dialog_title));
            args.putString("dialog_content", errorMsg);
            args.putString("dialog_cancel", context.getString(R.string.dialog_show_quit));
            args.putString("dialog_confirm", context.getString(R.string.dialog_show_reset_login));
            args.putBoolean("dialog_show_cancel", true);

            DialogHelper.showDialogWithListener(context, false, false, args, new BaseDialog.DialogListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    // The context must be an Activity here. From MainActivity login is opened at
                    // once; from any other activity the logout reply opens it.
                    logoutAndRedirect((Activity) context);
                    if (context instanceof MainActivity) {
                        LoginNavigator.gotoFingerOrLogin(context);
                    } else {
                        ((Activity) context).finish();
                    }
                }

                @Override
                public void onCancel2(BaseDialog dialog) {
                    // Choosing quit ends the process without sending a logout request.
                    exitApp(context);
                }
            });
        }
    }

    private void exitApp(final Context context) {
        // Clears the finger/gesture login flags and avatar URL, sends the user to the home screen
        // and then ends the process.
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.addCategory(Intent.CATEGORY_HOME);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);

        PrefsUtils.putBoolean("FingerLogin", false);
        PrefsUtils.putBoolean("GetureLogin", false);
        PrefsUtils.putString("UP_URL_NAME","");

        // The flag writes come before the kill. Nothing after killProcess is certain to run, and
        // System.exit(0) is reached only if killProcess returns.
        int myPid = android.os.Process.myPid();
        android.os.Process.killProcess(myPid);
        System.exit(0);
    }
}
