package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

/**
 * 
 * <p>
 * Description: 版本更新信息
 * <p/>
 */
public class VersionInfo extends BaseModel {
	/**
	 * Keep this value fixed so serialized instances stay readable when fields change.
	 */
	private static final long serialVersionUID = -9163814378407974954L;
	// 不需要更新
	public static final String FLAG_PUD_NO = "0";
	// 可选更新
	public static final String FLAG_PUD_OPT = "1";
	// 强制更新
	public static final String FLAG_PUD_FORCE = "2";
	/**
	 * 是否需要更新
	 */
	private String IS_NEED_UPD;
	/**
	 * 版本描述
	 */
	private String VER_DESC;
	/**
	 * 下载地址
	 */
	private String VER_URL;

	/**
	 * 获取IS_NEED_UPD字段的值，该字段为是否需要更新.
	 * 
	 * @return 返回IS_NEED_UPD字段的值
	 */
	public String getIS_NEED_UPD() {
		// Compare with FLAG_PUD_NO, FLAG_PUD_OPT or FLAG_PUD_FORCE using equals. A null or any
		// other value matches none of them.
		return IS_NEED_UPD;
	}

	/**
	 * 设置IS_NEED_UPD字段的值，该字段为是否需要更新.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setIS_NEED_UPD(String value) {
		this.IS_NEED_UPD = value;
	}

	/**
	 * 获取VER_DESC字段的值，该字段为版本描述.
	 * 
	 * @return 返回VER_DESC字段的值
	 */
	public String getVER_DESC() {
		return VER_DESC;
	}

	/**
	 * 设置VER_DESC字段的值，该字段为版本描述.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setVER_DESC(String value) {
		this.VER_DESC = value;
	}

	/**
	 * 获取VER_URL字段的值，该字段为下载地址.
	 * 
	 * @return 返回VER_URL字段的值
	 */
	public String getVER_URL() {
		return VER_URL;
	}

	/**
	 * 设置VER_URL字段的值，该字段为下载地址.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setVER_URL(String value) {
		this.VER_URL = value;
	}

}
