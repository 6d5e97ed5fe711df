package com.melvitix.powerenter;

import android.app.Activity;

import com.brinevik.utils.HijackChecker;

/** Stand-in for the PowerEnter anti-hijack check: passes while this app's process is the one in front. */
public class PEAntiHijackingUtil {
    public PEAntiHijackingUtil(Activity activity) {}

    public boolean checkActivity(Activity activity) {
        return HijackChecker.isAppOnTop(activity);
    }
}
