package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

/**
 * Customer account record. Every field, including the date, status codes and level, is a String
 * that is stored exactly as given, with no validation, trimming or masking, and stays null until
 * set.
 */
public class AccountInfo extends BaseModel {
	/**
	 * 客户名称
	 */
	private String CUST_NAME;
	/**
	 * 客户编号
	 */
	private String CUST_NUMBER;
	/**
	 * 账号
	 */
	private String CARD_NUMBER;
	/**
	 * 账户状态
	 */
	private String ACCT_STATUS;
	/**
	 * 开户机构
	 */
	private String OPEN_BRANCH_CODE;
	/**
	 * 开户日期
	 */
	private String ACCOUNT_OPEN_DATE;
	/**
	 * 开户柜员
	 */
	private String ACCOUNT_OPEN_TELLER;
	/**
	 * 责任级别
	 */
	private String CATE_LEVEL;
	/**
	 * 卡状态
	 */
	private String STATUS;
	/**
	 * 客户标识
	 */
	private String ACCT_FLAG;

	/**
	 * 获取ACCOUNT_OPEN_DATE字段的值，该字段为开户日期.
	 * 
	 * @return 返回ACCOUNT_OPEN_DATE字段的值
	 */
	public String getACCOUNT_OPEN_DATE() {
		// Returned as plain text in whatever format the setter received, so parse it explicitly
		// before comparing or sorting dates.
		return ACCOUNT_OPEN_DATE;
	}

	/**
	 * 设置ACCOUNT_OPEN_DATE字段的值，该字段为开户日期.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setACCOUNT_OPEN_DATE(String value) {
		this.ACCOUNT_OPEN_DATE = value;
	}

	/**
	 * 获取ACCOUNT_OPEN_TELLER字段的值，该字段为开户柜员.
	 * 
	 * @return 返回ACCOUNT_OPEN_TELLER字段的值
	 */
	public String getACCOUNT_OPEN_TELLER() {
		return ACCOUNT_OPEN_TELLER;
	}

	/**
	 * 设置ACCOUNT_OPEN_TELLER字段的值，该字段为开户柜员.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setACCOUNT_OPEN_TELLER(String value) {
		this.ACCOUNT_OPEN_TELLER = value;
	}

	/**
	 * 获取ACCT_FLAG字段的值，该字段为客户标识.
	 * 
	 * @return 返回ACCT_FLAG字段的值
	 */
	public String getACCT_FLAG() {
		return ACCT_FLAG;
	}

	/**
	 * 设置ACCT_FLAG字段的值，该字段为客户标识.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setACCT_FLAG(String value) {
		this.ACCT_FLAG = value;
	}

	/**
	 * 获取ACCT_STATUS字段的值，该字段为账户状态.
	 * 
	 * @return 返回ACCT_STATUS字段的值
	 */
	public String getACCT_STATUS() {
		return ACCT_STATUS;
	}

	/**
	 * 设置ACCT_STATUS字段的值，该字段为账户状态.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setACCT_STATUS(String value) {
		// Status values are not checked, so any string, including null, is accepted.
		this.ACCT_STATUS = value;
	}

	/**
	 * 获取CARD_NUMBER字段的值，该字段为账号.
	 * 
	 * @return 返回CARD_NUMBER字段的值
	 */
	public String getCARD_NUMBER() {
		// Returned as stored. No masking happens in this class, so format or mask the number
		// before showing it.
		return CARD_NUMBER;
	}

	/**
	 * 设置CARD_NUMBER字段的值，该字段为账号.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setCARD_NUMBER(String value) {
		this.CARD_NUMBER = value;
	}

	/**
	 * 获取CATE_LEVEL字段的值，该字段为责任级别.
	 * 
	 * @return 返回CATE_LEVEL字段的值
	 */
	public String getCATE_LEVEL() {
		return CATE_LEVEL;
	}

	/**
	 * 设置CATE_LEVEL字段的值，该字段为责任级别.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setCATE_LEVEL(String value) {
		this.CATE_LEVEL = value;
	}

	/**
	 * 获取CUST_NAME字段的值，该字段为客户名称.
	 * 
	 * @return 返回CUST_NAME字段的值
	 */
	public String getCUST_NAME() {
		return CUST_NAME;
	}

	/**
	 * 设置CUST_NAME字段的值，该字段为客户名称.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setCUST_NAME(String value) {
		this.CUST_NAME = value;
	}

	/**
	 * 获取CUST_NUMBER字段的值，该字段为客户编号.
	 * 
	 * @return 返回CUST_NUMBER字段的值
	 */
	public String getCUST_NUMBER() {
		return CUST_NUMBER;
	}

	/**
	 * 设置CUST_NUMBER字段的值，该字段为客户编号.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setCUST_NUMBER(String value) {
		this.CUST_NUMBER = value;
	}

	/**
	 * 获取OPEN_BRANCH_CODE字段的值，该字段为开户机构.
	 * 
	 * @return 返回OPEN_BRANCH_CODE字段的值
	 */
	public String getOPEN_BRANCH_CODE() {
		return OPEN_BRANCH_CODE;
	}

	/**
	 * 设置OPEN_BRANCH_CODE字段的值，该字段为开户机构.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setOPEN_BRANCH_CODE(String value) {
		this.OPEN_BRANCH_CODE = value;
	}

	/**
	 * 获取STATUS字段的值，该字段为卡状态.
	 * 
	 * @return 返回STATUS字段的值
	 */
	public String getSTATUS() {
		return STATUS;
	}

	/**
	 * 设置STATUS字段的值，该字段为卡状态.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setSTATUS(String value) {
		this.STATUS = value;
	}

}
