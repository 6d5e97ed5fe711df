package com.brinevik.guard;

/**
 * 校验结果标记类
 *
 */
public class TamperFlag {
    /**
     * Process-wide flag shared by every caller; false until setTampered changes it.
     */
    private static boolean tampered = false;

    public static boolean isTampered() {
        return tampered;
    }

    public static void setTampered(boolean t) {
        tampered = t;
    }
}
