/*
 * Carries five string values, DEVICE_ID, FINGER_STATUS, GETURE_STATUS, resCode and redMsg, each
 * with a plain getter and setter; nothing is parsed or validated, and unset values are null.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

public class DeviceSecurityStatus extends BaseModel {

	private String DEVICE_ID;
	private String FINGER_STATUS;
	private String GETURE_STATUS;
	private String resCode;
	private String redMsg;

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getRedMsg() {
		return redMsg;
	}

	public void setRedMsg(String redMsg) {
		this.redMsg = redMsg;
	}

	public String getGETURE_STATUS() {
		return GETURE_STATUS;
	}

	/**
	 * Setters for the upper-case fields assign without this., relying on the parameter's different
	 * case (gETURE_STATUS) to avoid shadowing.
	 */
	public void setGETURE_STATUS(String gETURE_STATUS) {
		GETURE_STATUS = gETURE_STATUS;
	}

	public String getFINGER_STATUS() {
		return FINGER_STATUS;
	}

	public void setFINGER_STATUS(String fINGER_STATUS) {
		FINGER_STATUS = fINGER_STATUS;
	}

	public String getDEVICE_ID() {
		return DEVICE_ID;
	}

	public void setDEVICE_ID(String dEVICE_ID) {
		DEVICE_ID = dEVICE_ID;
	}

}
