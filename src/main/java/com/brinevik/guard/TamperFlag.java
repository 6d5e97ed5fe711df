package com.brinevik.guard;

/**
 * 校验结果标记类
 *
 */
public class TamperFlag {
    /**
     * Process-wide flag shared by every caller; false until setChecked changes it.
     */
    private static boolean checked = false;

    public static boolean isChecked() {
        return checked;
    }

    public static void setChecked(boolean t) {
        checked = t;
    }
}
