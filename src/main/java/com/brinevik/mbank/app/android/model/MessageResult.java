/*
 * Holds a result code (reCode) and a message string (MESSAGE) exactly as set, with plain accessors
 * and no checks; both are null until set.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

public class MessageResult extends BaseModel {


	/**
	 * 错误码
	 */
	private String reCode;
	/**
	 * 错误信息
	 */
	private String MESSAGE;

	public String getReCode() {
		return reCode;
	}

	public void setReCode(String reCode) {
		this.reCode = reCode;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	/**
	 * 设置MESSAGE字段的值，该字段为错误信息.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setMESSAGE(String value) {
		this.MESSAGE = value;
	}
	
}
