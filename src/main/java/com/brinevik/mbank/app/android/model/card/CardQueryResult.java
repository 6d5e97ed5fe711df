package com.brinevik.mbank.app.android.model.card;

import com.brinevik.android.model.BaseModel;

/**
 * 按卡号查询绑定卡的结果（dmb/bindCardList.do），给出卡序号。
 */
public class CardQueryResult extends BaseModel {

	private String cardIndex;

	public String getCardIndex() {
		return cardIndex;
	}
}
