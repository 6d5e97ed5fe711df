/*
 * Finds this app's process among the running processes by package name. It returns true only if
 * that process has foreground importance. No ActivityManager, no process list or no matching
 * process gives false.
 */
package com.brinevik.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Tells whether this app is still the one in the foreground (screen-hijack warning). */
public class HijackChecker {

	public static boolean isAppOnTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
