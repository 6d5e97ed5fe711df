/*
 * Chooses which login screen to start from two boolean preferences. gotoFingerOrLogin and
 * gotoLoginFromGuide put FingerLogin first, then GetureLogin, and otherwise open the account login
 * activity. It also holds a process-wide loginRequired flag that other code sets and reads;
 * nothing here acts on it.
 */
package cn.com.valtarix.mbs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.valtarix.mbs.android.module.launch.view.LockShowActivity;
import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.launch.view.LoginFingerprintActivity;
import com.brinevik.utils.PrefsUtils;

/**
 * Centralizes login navigation logic and flags.
 */
public class LoginNavigator {
    /**
     * Static, so the flag lasts only for the process and starts as false after a restart.
     */
    private static boolean loginRequired = false;

    public static void setLoginRequired(boolean requried) {
        loginRequired = requried;
    }

    public static boolean isLoginRequired() {
        return loginRequired;
    }

    /**
     * This ignores the fingerprint preference; gotoFingerOrLogin applies the full priority order.
     */
    public static void gotoGestureOrLogin(Context context) {
        final boolean isGestureLogin = PrefsUtils.getBoolean("GetureLogin", false);
        if (isGestureLogin){
            // Activities start from the given context without NEW_TASK, so the context is expected
            // to be an Activity.
            context.startActivity(new Intent(context, LockShowActivity.class));
        } else{
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    public static void gotoFingerOrLogin(Context context) {
        final boolean isFingerLogin = PrefsUtils.getBoolean("FingerLogin", false);
        if (isFingerLogin) {
            context.startActivity(new Intent(context, LoginFingerprintActivity.class));
        } else {
            gotoGestureOrLogin(context);
        }
    }

    public static void gotoLogin(Activity activity){
        // Always passes isAccountLogin as true.
        gotoAccountLogin(activity, true);
    }

    public static void gotoAccountLogin(Activity activity, boolean isAccountLogin) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isAccountLogin", isAccountLogin);
        activity.startActivity(intent);
    }

    /**
     * Uses the same priority as gotoFingerOrLogin, but every target also gets TO_LOGIN_FROM_GUIDE
     * set to true. With both preferences true, the fingerprint screen opens.
     */
    public static void gotoLoginFromGuide(Context context) {
        final boolean isFingerLogin = PrefsUtils.getBoolean("FingerLogin", false);
        // Reads the same GetureLogin key as gotoGestureOrLogin, so a true value selects
        // LockShowActivity.
        final boolean isPasswordLogin = PrefsUtils.getBoolean("GetureLogin", false);
        if (isFingerLogin) {
            Intent intent = new Intent(context, LoginFingerprintActivity.class);
            intent.putExtra("TO_LOGIN_FROM_GUIDE", true);
            context.startActivity(intent);
        } else if (isPasswordLogin){
            Intent intent = new Intent(context, LockShowActivity.class);
            intent.putExtra("TO_LOGIN_FROM_GUIDE", true);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("TO_LOGIN_FROM_GUIDE", true);
            context.startActivity(intent);
        }
    }
}
