/*
 * Returns true only for a non-empty string of exactly 11 or 18 characters; null or empty gives
 * false.
 */
package cn.com.valtarix.mbs.util;

import android.text.TextUtils;

public class ValidationUtil {
    /**
     * 校验长度是否为11位或18位
     */
    public static boolean isPhoneOrIdLength(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return value.length() == 11 || value.length() == 18 ? true : false;
    }

}
