package com.valtarix.ocr;

import java.util.HashMap;

/**
 * 扫描回调返回的识别结果字段列表
 * <p>
 * 身份证识别结构
 * <ul>
 * <li>姓名： DetectResult.ID_NAME</li>
 * <li>民族： DetectResult.ID_NATIONAL_TYPE</li>
 * <li>出生： DetectResult.ID_BIRTHDAY</li>
 * <li>住址： DetectResult.ID_ADDRESS</li>
 * <li>身份证号码： DetectResult.ID_NUM</li>
 * <li>性别： DetectResult.ID_SEX</li>
 * <li>签发机关： DetectResult.ID_ISSUING_AUTHORITY</li>
 * <li>有效日期： DetectResult.ID_DATE</li>
 * <li>头像图片： DetectResult.ID_HEAD_IMAGE_PATH</li>
 * </ul>
 * </p>
 * <p>
 * 银行卡识别结构
 * <ul>
 * <li>银行卡号： DetectResult.BC_CARD_NUM</li>
 * <li>银行：  DetectResult.BC_BANK_NAME</li>
 * <li>银行卡类型：  DetectResult.BC_BANK_TYPE</li>
 * <li>银行卡图像：  DetectResult.BC_CARD_IMG</li>
 * </ul>
 * </p>
 */
public class DetectResult {

    /**
     * ID_SIDE: 身份证正反面，值为IDF或IDB，{@value}
     */
    public static final String ID_SIDE = "ID_SIDE";

    /**
     * SIDE: {@value}
     */
    public static final String SIDE = "side";

    /**
     * MESSAGE: 错误信息</br>
     */
    public static final String MESSAGE = "message";

    /**
     * CARD_NUM: 银行卡号， {@value}
     */
    public static final String BC_CARD_NUM = "CARD_NUM";
    /**
     * ID_NAME: 姓名， {@value}
     */
    public static final String ID_NAME = "ID_NAME";
    /**
     * ID_NUM: 身份证号， {@value}
     */
    public static final String ID_NUM = "ID_NUM";
    /**
     * ID_NATIONAL_TYPE: 民族， {@value}
     */
    public static final String ID_NATIONAL_TYPE = "ID_NATIONAL_TYPE";
    /**
     * ID_BIRTHDAY: 出生日期， {@value}
     */
    public static final String ID_BIRTHDAY = "ID_BIRTHDAY";
    /**
     * ID_ADDRESS: 住址
     */
    public static final String ID_ADDRESS = "ID_ADDRESS";
    /**
     * ID_SEX: 性别
     */
    public static final String ID_SEX = "ID_SEX";
    /**
     * ID_ISSUING_AUTHORITY: 签发机关
     */
    public static final String ID_ISSUING_AUTHORITY = "ID_ISSUING_AUTHORITY";
    /**
     * START_DATE: 有效开始日期， {@value}
     */
    public static final String ID_START_DATE = "ID_START_DATA";
    /**
     * END_DATE: 有效结束日期， {@value}
     */
    public static final String ID_END_DATE = "ID_END_DATA";
    /**
     * ID_DATE: 证件有效期
     */
    public static final String ID_DATE = "ID_DATE";
    /**
     * ID_HEAD_IMAGE_PATH: 头像照片路径，
     */
    public static final String ID_HEAD_IMAGE_PATH = "ID_HEAD_IMAGE_PATH";
    /**
     * ID_IMAGE_PATH: 身份证图片路径
     */
    public static final String ID_IMAGE_PATH = "ID_IMAGE_PATH";
    /**
     * ID_TRIM_IMAGE_PATH: 裁剪后的身份证图片路径
     */
    public static final String ID_TRIM_IMAGE_PATH = "ID_TRIM_IMAGE_PATH";
    /**
     * PH_IMAGE_PATH: 照片路径
     */
    public static final String PH_IMAGE_PATH = "PH_IMAGE_PATH";
    /**
     * BANK_NAME: 银行名称，{@value}
     */
    public static final String BC_BANK_NAME = "BANK_NAME";
    /**
     * BC_BANK_TYPE: 银行卡类型
     */
    public static final String BC_BANK_TYPE = "BANK_TYPE";
    /**
     * CARD_IMG: 银行卡图像数据，{@value}
     */
    public static final String BC_CARD_IMG = "CARD_IMG";

    private HashMap<String, String> fields;
    private byte[] imageData;
    private boolean valid;
    private boolean frontSide;

    public DetectResult() {
        fields = new HashMap<String, String>();
    }

    public String getField(String key) {
        return fields.get(key);
    }

    public void putField(String key, String value) {
        fields.put(key, value);
    }

    public void setFrontSide(boolean s) {
        this.frontSide = s;
    }

    public void setImageData(byte[] iData) {
        this.imageData = iData;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setValid(boolean b) {
        this.valid = b;
    }

    public boolean isFrontSide() {
        return this.frontSide;
    }
}
