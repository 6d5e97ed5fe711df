/*
 * Error code and message pairs returned to callers, and the RET_CODE and RET_MSG keys under which
 * the scan threads put them in a result map.
 */
package com.valtarix.ocr;

public class OCRStrings {

    //初始化

    public static String L_OCR_INIT_E_CODE ="O00001";
    /**
     * The scan threads append the engine's numeric init result to this message.
     */
    public static String L_OCR_INIT_E_MSG ="证件识别初始化失败，请您重新尝试";

    //身份证识别侧

    public static String L_ID_OCR_FAILED="O00100";
    public static String L_ID_OCR_FAILED_E_MSG="身份证识别失败，请您重新尝试";



    //银行卡识别侧

    public  static String L_BC_OCR_FAILED_E_CODE="O00200";
    public  static String L_BC_OCR_FAILED_E_MSG="银行卡识别失败，请您重新尝试";

    //通用

    public static String L_O_CANCLE_OPERATION_E_CODE ="O00002";
    public static String L_O_CANCLE_OPERATION_E_MSG ="用户取消操作";


    public static String L_O_NO_CAMERA_PERMISSION_E_CODE ="O00003";
    public static String L_O_NO_CAMERA_PERMISSION_E_MSG ="没有相机权限";


    public static final String RET_CODE = "retCode";
    public static final String RET_MSG = "retMsg";

}
