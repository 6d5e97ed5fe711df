package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

/**
 * 账户列表中的一项（LIST 元素）：bankType 1 为银行卡页，0 为提供简称与卡号的本行条目。
 */
public class ListItem extends BaseModel {

	private String bankType;
	private String bank_name_short;
	private String cardNo;
	private String cardType;
	private String isOpenAccount;
	private String issuerName;

	public String getBankType() {
		return bankType;
	}

	public String getBank_name_short() {
		return bank_name_short;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public String getIsOpenAccount() {
		return isOpenAccount;
	}

	public String getIssuerName() {
		return issuerName;
	}
}
