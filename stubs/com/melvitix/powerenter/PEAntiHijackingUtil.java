package com.melvitix.powerenter;

import android.app.Activity;

/** Stand-in for the PowerEnter anti-hijack check: passes while the activity is not finishing. */
public class PEAntiHijackingUtil {
    public PEAntiHijackingUtil(Activity activity) {}

    public boolean checkActivity(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
