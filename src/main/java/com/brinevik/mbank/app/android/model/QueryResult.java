/*
 * Wraps a single RESULT string with a getter and setter; it is stored and returned unchanged and
 * is null until set.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

public class QueryResult extends BaseModel {
	/**
	 * 查询结果
	 */
	private String RESULT;

	/**
	 * 获取RESULT字段的值，该字段为查询结果.
	 * 
	 * @return 返回RESULT字段的值
	 */
	public String getRESULT() {
		return RESULT;
	}

	/**
	 * 设置RESULT字段的值，该字段为查询结果.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setRESULT(String value) {
		this.RESULT = value;
	}
}
