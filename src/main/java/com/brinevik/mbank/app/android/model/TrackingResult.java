package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

/**
 * 埋点与安装上报结果（tracking/trackingAndInstall.do）。
 */
public class TrackingResult extends BaseModel {

	private String reCode;
	private String message;
	private String pageUrl;

	public String getReCode() {
		return reCode;
	}

	public String getMessage() {
		return message;
	}

	public String getPageUrl() {
		return pageUrl;
	}
}
