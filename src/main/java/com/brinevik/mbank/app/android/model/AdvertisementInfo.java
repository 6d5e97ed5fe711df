package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

/**
 * Advertisement or banner entry. All fields are strings, including SORT, FILE_SIZE and VAILD_DATE,
 * so parse them before any ordering, size or expiry check.
 */
public class AdvertisementInfo extends BaseModel {

	/**
	 * Keep this value fixed so serialized instances stay readable when fields change.
	 */
	private static final long serialVersionUID = 4899538278040152828L;

	/**
	 * This is the only field that starts as "" rather than null; the setter still accepts null,
	 * which removes that default.
	 */
	private String PHOTO_FEIL_PATH = "";

	/**
	 * 广告ID
	 */
	private String ADV_ID;
	/**
	 * 广告序号
	 */
	private String SORT;
	/**
	 * 广告文件列表
	 */
	private String FILE_PATH;
	/**
	 * 广告类型
	 */
	private String ADV_TYPE;
	/**
	 * 文件大小
	 */
	private String FILE_SIZE;
	/**
	 * 广告链接地址
	 */
	private String ADV_CLICK_URL;
	/**
	 * 广告标题
	 */
	private String ADV_TITLE;
	/**
	 * 广告文件ID
	 */
	private String FILE_ID;
	/**
	 * 广告内容
	 */
	private String ADV_CONTENT;
	private String BANNER_NAME;
	/**
	 * 分布式广告文件表ID
	 */
	private String FTS_FILE_ID;
	/**
	 * 图片说明
	 */
	private String BANNER_DESC;
	/**
	 * 过期时间
	 */
	private String VAILD_DATE;
	/**
	 * 图片是否可点击
	 */
	private String IMG_IS_CLICK;
	private String IMG_URL;
	/**
	 * 文件格式
	 */
	private String FILE_CATA;

	/**
	 * 获取ADV_ID字段的值，该字段为广告ID.
	 * 
	 * @return 返回ADV_ID字段的值
	 */
	public String getADV_ID() {
		return ADV_ID;
	}

	/**
	 * 设置ADV_ID字段的值，该字段为广告ID.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setADV_ID(String value) {
		this.ADV_ID = value;
	}

	/**
	 * 获取SORT字段的值，该字段为广告序号.
	 * 
	 * @return 返回SORT字段的值
	 */
	public String getSORT() {
		// SORT is text. Compared as strings, "10" sorts before "2", so parse it as a number for
		// ordering.
		return SORT;
	}

	/**
	 * 设置SORT字段的值，该字段为广告序号.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setSORT(String value) {
		this.SORT = value;
	}

	/**
	 * 获取FILE_PATH字段的值，该字段为广告文件列表.
	 * 
	 * @return 返回FILE_PATH字段的值
	 */
	public String getFILE_PATH() {
		return FILE_PATH;
	}

	/**
	 * 设置FILE_PATH字段的值，该字段为广告文件列表.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setFILE_PATH(String value) {
		this.FILE_PATH = value;
	}

	/**
	 * 获取ADV_TYPE字段的值，该字段为广告类型.
	 * 
	 * @return 返回ADV_TYPE字段的值
	 */
	public String getADV_TYPE() {
		return ADV_TYPE;
	}

	/**
	 * 设置ADV_TYPE字段的值，该字段为广告类型.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setADV_TYPE(String value) {
		this.ADV_TYPE = value;
	}

	/**
	 * 获取FILE_SIZE字段的值，该字段为文件大小.
	 * 
	 * @return 返回FILE_SIZE字段的值
	 */
	public String getFILE_SIZE() {
		// FILE_SIZE is text, and no unit is fixed here, so check the source before comparing
		// sizes.
		return FILE_SIZE;
	}

	/**
	 * 设置FILE_SIZE字段的值，该字段为文件大小.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setFILE_SIZE(String value) {
		this.FILE_SIZE = value;
	}

	/**
	 * 获取ADV_CLICK_URL字段的值，该字段为广告链接地址.
	 * 
	 * @return 返回ADV_CLICK_URL字段的值
	 */
	public String getADV_CLICK_URL() {
		return ADV_CLICK_URL;
	}

	/**
	 * 设置ADV_CLICK_URL字段的值，该字段为广告链接地址.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setADV_CLICK_URL(String value) {
		this.ADV_CLICK_URL = value;
	}

	/**
	 * 获取ADV_TITLE字段的值，该字段为广告标题.
	 * 
	 * @return 返回ADV_TITLE字段的值
	 */
	public String getADV_TITLE() {
		return ADV_TITLE;
	}

	/**
	 * 设置ADV_TITLE字段的值，该字段为广告标题.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setADV_TITLE(String value) {
		this.ADV_TITLE = value;
	}

	/**
	 * 获取FILE_ID字段的值，该字段为广告文件ID.
	 * 
	 * @return 返回FILE_ID字段的值
	 */
	public String getFILE_ID() {
		return FILE_ID;
	}

	/**
	 * 设置FILE_ID字段的值，该字段为广告文件ID.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setFILE_ID(String value) {
		this.FILE_ID = value;
	}

	/**
	 * 获取ADV_CONTENT字段的值，该字段为广告内容.
	 * 
	 * @return 返回ADV_CONTENT字段的值
	 */
	public String getADV_CONTENT() {
		return ADV_CONTENT;
	}

	/**
	 * 设置ADV_CONTENT字段的值，该字段为广告内容.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setADV_CONTENT(String value) {
		this.ADV_CONTENT = value;
	}

	/**
	 * 获取BANNER_NAME字段的值.
	 * 
	 * @return 返回BANNER_NAME字段的值
	 */
	public String getBANNER_NAME() {
		return BANNER_NAME;
	}

	/**
	 * 设置BANNER_NAME字段的值.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setBANNER_NAME(String value) {
		this.BANNER_NAME = value;
	}

	/**
	 * 获取FTS_FILE_ID字段的值，该字段为分布式广告文件表ID.
	 * 
	 * @return 返回FTS_FILE_ID字段的值
	 */
	public String getFTS_FILE_ID() {
		return FTS_FILE_ID;
	}

	/**
	 * 设置FTS_FILE_ID字段的值，该字段为分布式广告文件表ID.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setFTS_FILE_ID(String value) {
		this.FTS_FILE_ID = value;
	}

	/**
	 * 获取BANNER_DESC字段的值，该字段为图片说明.
	 * 
	 * @return 返回BANNER_DESC字段的值
	 */
	public String getBANNER_DESC() {
		return BANNER_DESC;
	}

	/**
	 * 设置BANNER_DESC字段的值，该字段为图片说明.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setBANNER_DESC(String value) {
		this.BANNER_DESC = value;
	}

	/**
	 * 获取VAILD_DATE字段的值，该字段为过期时间.
	 * 
	 * @return 返回VAILD_DATE字段的值
	 */
	public String getVAILD_DATE() {
		// VAILD_DATE is returned as given, so any expiry check must parse it first.
		return VAILD_DATE;
	}

	/**
	 * 设置VAILD_DATE字段的值，该字段为过期时间.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setVAILD_DATE(String value) {
		this.VAILD_DATE = value;
	}

	public String getPHOTO_FEIL_PATH() {
		return PHOTO_FEIL_PATH;
	}

	public void setPHOTO_FEIL_PATH(String pHOTO_FEIL_PATH) {
		PHOTO_FEIL_PATH = pHOTO_FEIL_PATH;
	}

	/**
	 * IMG_IS_CLICK is a string flag, and its values are not checked here.
	 */
	public String getIMG_IS_CLICK() {
		return IMG_IS_CLICK;
	}

	public void setIMG_IS_CLICK(String iMG_IS_CLICK) {
		IMG_IS_CLICK = iMG_IS_CLICK;
	}

	public String getIMG_URL() {
		return IMG_URL;
	}

	public void setIMG_URL(String iMG_URL) {
		IMG_URL = iMG_URL;
	}

	public String getFILE_CATA() {
		return FILE_CATA;
	}

	public void setFILE_CATA(String fILE_CATA) {
		FILE_CATA = fILE_CATA;
	}
}
