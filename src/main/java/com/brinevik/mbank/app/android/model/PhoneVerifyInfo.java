/*
 * Holds a phone number, a token, a result code and a result message as strings, each written and
 * read back unchanged through paired setters and getters; fields stay null until set.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

public class PhoneVerifyInfo extends BaseModel {

	private String phoneNum;     //手机号码
	private String  token;          //验证码服务令牌
	private String resCode;
	private String resultMes;
	
	
	
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}
	
	public String getResCode() {
		return resCode;
	}



	public void setResultMes(String resultMes) {
		this.resultMes = resultMes;
	}
	
	public String getResultMes() {
		return resultMes;
	}
}
