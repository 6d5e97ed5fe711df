/*
 * Holds one push message as five strings, ID, PUSH_TYPE, MSG_TITLE, CREATE_TIME and MSG_BODY, each
 * stored and returned unchanged by plain setters and getters, and null until set.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

public class PushMessage extends BaseModel {
	
	
	private String ID;
	/**
	 * 推送消息类型
	 */
	private String PUSH_TYPE;
	/**
	 * 推送消息标题
	 */
	private String MSG_TITLE;
	/**
	 * 推送消息时间
	 */
	private String CREATE_TIME;
	/**
	 * 推送消息的内容
	 */
	private String MSG_BODY;
	
	/**
	 * 获取PUSH_TYPE字段的值，该字段为推送消息类型.
	 * 
	 * @return 返回PUSH_TYPE字段的值
	 */
	public String getPUSH_TYPE() {
		return PUSH_TYPE;
	}

	/**
	 * 设置PUSH_TYPE字段的值，该字段为推送消息类型.
	 * 
	 * @param value
	 */
	public void setPUSH_TYPE(String value) {
		this.PUSH_TYPE = value;
	}

	/**
	 * 获取MSG_TITLE字段的值，该字段为推送消息标题.
	 * 
	 * @return 返回MSG_TITLE字段的值
	 */
	public String getMSG_TITLE() {
		return MSG_TITLE;
	}

	/**
	 * 设置MSG_TITLE字段的值，该字段为推送消息标题.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setMSG_TITLE(String value) {
		this.MSG_TITLE = value;
	}

	/**
	 * 获取CREATE_TIME字段的值，该字段为推送消息时间.
	 * 
	 * @return 返回CREATE_TIME字段的值
	 */
	public String getCREATE_TIME() {
		// Returned exactly as stored; no time format is parsed or checked here, so any ordering or
		// comparison of times is left to callers.
		return CREATE_TIME;
	}

	/**
	 * 设置CREATE_TIME字段的值，该字段为推送消息时间.
	 * 
	 * @param value
	 *            所要设置的值
	 */
	public void setCREATE_TIME(String value) {
		this.CREATE_TIME = value;
	}
	
	

	/**
	 * The MSG_BODY and ID setters assign without this., relying on the parameter's lower-case
	 * first letter to differ from the field name.
	 */
	public String getMSG_BODY() {
		return MSG_BODY;
	}

	public void setMSG_BODY(String mSG_BODY) {
		MSG_BODY = mSG_BODY;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	
}
