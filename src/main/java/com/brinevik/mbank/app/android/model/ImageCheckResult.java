package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

/**
 * 人脸图片比对结果（dmb/imageCheck.do），RESULT 为 faceCheckSuccess 时表示通过。
 */
public class ImageCheckResult extends BaseModel {

	private String RESULT;

	public String getRESULT() {
		return RESULT;
	}
}
