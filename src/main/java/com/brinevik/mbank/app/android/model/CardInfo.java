package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

/**
 * 余额查询结果中的一张卡（AccountBalanceSummary.card_list 元素），余额与隐藏标志均为原文。
 */
public class CardInfo extends BaseModel {

	private String cardNo;
	private String card_total_balance;
	private String card_available_balance;
	private String balance_hidden;
	private String state;

	public String getCardNo() {
		return cardNo;
	}

	public String getCard_total_balance() {
		return card_total_balance;
	}

	public String getCard_available_balance() {
		return card_available_balance;
	}

	public String getBalance_hidden() {
		return balance_hidden;
	}

	public void setBalance_hidden(String balance_hidden) {
		this.balance_hidden = balance_hidden;
	}

	public String getState() {
		return state;
	}
}
