package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

/**
 * 已绑定卡列表（BIND_CARDS_LIST）中的一项。
 */
public class BindCardItem extends BaseModel {

	private String cardNo;
	private String cardIndex;

	public String getCardNo() {
		return cardNo;
	}

	public String getCardIndex() {
		return cardIndex;
	}
}
