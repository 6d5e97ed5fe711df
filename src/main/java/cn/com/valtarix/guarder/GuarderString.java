/*
 * Error codes and user-facing messages for password validation, shown in pairs by
 * BasePwdActivity.positiveClick. The fields are public static and not final, so any code can
 * reassign them.
 */
package cn.com.valtarix.guarder;

public class GuarderString {
    public static String L_PWD_EMPTY_E_CODE = "G00001";
    public static String L_PWD_EMPTY_E_MSG = "密码不能为空，请您重新输入";

    public static String L_PWD_LACK_E_CODE = "G00003";
    public static String L_PWD_LACK_E_MSG = "密码不足6位，请您重新输入";

    public static String L_PWD_WEAK_E_CODE = "G00002";
    public static String L_PWD_WEAK_E_MSG = "密码强度太弱，请您重新输入";

    public static String L_PWD_INCONSISTENT_E_CODE = "G00004";
    public static String L_PWD_INCONSISTENT_E_MSG = "两次输入不一致，请您重新输入";

}
