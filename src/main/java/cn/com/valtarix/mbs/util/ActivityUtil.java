/*
 * Decides whether this app's activity is at the top of the running task list and, if not, starts
 * the splash screen in a new task. Both public queries go through getTopActivity, which asks
 * ActivityManager for one running task and takes that task's top component. Any exception there is
 * logged and yields null, so callers see "not on top" or a null name rather than a crash.
 */
package cn.com.valtarix.mbs.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.valtarix.mbs.android.module.splash.view.SplashActivity;
import com.brinevik.log.Logger;

import java.util.List;

public class ActivityUtil {
    /**
     * 拉起欢迎页面
     */
    public static void launchSplashIfBackground(Context context) {
        // The splash screen starts only when another package, or nothing found, is on top; if the
        // app is already in front, nothing happens.
        if (!isAppOnTop(context)) {
            Intent intent = new Intent(context, SplashActivity.class);
            // NEW_TASK lets the start succeed when context is not an Activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 获取最上层的页面
     */
    public static String getTopActivityName(Context context) {
        ComponentName topActivity = getTopActivity(context);
        return topActivity == null ? null : topActivity.getClassName();
    }

    private static ComponentName getTopActivity(Context context) {
        ComponentName topActivity = null;
        try {
            ActivityManager activityManager =
                    (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
            if (activityManager == null) {
                return null;
            }
            // Asking for at most 1 task returns only the frontmost one, so element 0 is the task
            // whose top activity is checked.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
            if (runningTaskInfo != null) {
                topActivity = runningTaskInfo.get(0).topActivity;
            }
        } catch (Exception e) {
            Logger.error("ActivityUtil", "getTopActivityName: ", e);
        }

        return topActivity;
    }

    /**
     * 判断当前应用程序的页面是否在前台
     */
    public static boolean isAppOnTop(Context context) {
        String packageName = context.getPackageName();
        ComponentName topActivity = getTopActivity(context);
        // False when the package name is empty or no top activity was found.
        return !TextUtils.isEmpty(packageName) && topActivity != null
                && packageName.equals(topActivity.getPackageName());
    }
}
