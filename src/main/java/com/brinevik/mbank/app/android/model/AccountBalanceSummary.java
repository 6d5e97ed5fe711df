/*
 * Plain data holder for an account balance summary: totals, per-product balances and record
 * counts, a result code and message, a list of CardInfo entries and a balance hide flag. Every
 * value is a string kept exactly as set, with no parsing, arithmetic or validation, and each field
 * is null until its setter runs.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.BaseModel;

import java.util.List;

/**
 * 账户余额信息摘要
 */

public class AccountBalanceSummary extends BaseModel {

	/**
	 * Balances and counts below are strings, so a caller that adds or compares them must parse
	 * them first; a null or non-numeric value is not caught here.
	 */
	private String total_balance;// 总余额
	private String total_available_balance;// 总可用余额
	private String valid_card_num;// 有效账户数
	private String sum_all_deposit_bal;// 定活总余额
	
	private String sum_smart_deposit_bal;// 智能存款总余额
	private String smart_total_record;// 智能存款记录数
	private String deposit_total_record;//普通存款之和卡数
	private String sumFuebaoDepositBal;//福e宝存款总余额
	private String fuebaoTotalRecord;//福e宝总记录数
	private String fuecunTotalRecord;//福e存总记录数

	private String sum_tap_bal;// 特色业务总余额
	/**
	 * Status code and message are kept beside the data; no method here reads or checks them.
	 */
	private String resCode;
	private String resultMes;
	/**
	 * setCard_list stores the given list reference itself, so later changes to that list show
	 * through getCard_list; it may be null or empty.
	 */
	private List<CardInfo> card_list;
	private String balance_hide_flag;

	/**
	 * Accessor names copy their field names exactly, mixing snake_case (getSum_tap_bal) and
	 * camelCase (getSumFuebaoDepositBal), so renaming a field means renaming its getter and setter
	 * to match.
	 */
	public String getFuecunTotalRecord() {
		return fuecunTotalRecord;
	}

	public void setFuecunTotalRecord(String fuecunTotalRecord) {
		this.fuecunTotalRecord = fuecunTotalRecord;
	}

	public String getDeposit_total_record() {
		return deposit_total_record;
	}

	public void setDeposit_total_record(String deposit_total_record) {
		this.deposit_total_record = deposit_total_record;
	}

	public String getSumFuebaoDepositBal() {
		return sumFuebaoDepositBal;
	}

	public void setSumFuebaoDepositBal(String sumFuebaoDepositBal) {
		this.sumFuebaoDepositBal = sumFuebaoDepositBal;
	}



	public String getFuebaoTotalRecord() {
		return fuebaoTotalRecord;
	}

	public void setFuebaoTotalRecord(String fuebaoTotalRecord) {
		this.fuebaoTotalRecord = fuebaoTotalRecord;
	}

	public String getSmart_total_record() {
		return smart_total_record;
	}

	public void setSmart_total_record(String smart_total_record) {
		this.smart_total_record = smart_total_record;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResultMes() {
		return resultMes;
	}

	public void setResultMes(String resultMes) {
		this.resultMes = resultMes;
	}

	public String getTotal_balance() {
		return total_balance;
	}

	public void setTotal_balance(String total_balance) {
		this.total_balance = total_balance;
	}

	public String getTotal_available_balance() {
		return total_available_balance;
	}

	public void setTotal_available_balance(String total_available_balance) {
		this.total_available_balance = total_available_balance;
	}

	public String getValid_card_num() {
		return valid_card_num;
	}

	public void setValid_card_num(String valid_card_num) {
		this.valid_card_num = valid_card_num;
	}

	public String getSum_all_deposit_bal() {
		return sum_all_deposit_bal;
	}

	public void setSum_all_deposit_bal(String sum_all_deposit_bal) {
		this.sum_all_deposit_bal = sum_all_deposit_bal;
	}

	public String getSum_smart_deposit_bal() {
		return sum_smart_deposit_bal;
	}

	public void setSum_smart_deposit_bal(String sum_smart_deposit_bal) {
		this.sum_smart_deposit_bal = sum_smart_deposit_bal;
	}

	public String getSum_tap_bal() {
		return sum_tap_bal;
	}

	public void setSum_tap_bal(String sum_tap_bal) {
		this.sum_tap_bal = sum_tap_bal;
	}

	public List<CardInfo> getCard_list() {
		return card_list;
	}

	public void setCard_list(List<CardInfo> card_list) {
		this.card_list = card_list;
	}

	public String getBalance_hide_flag() {
		return balance_hide_flag;
	}

	public void setBalance_hide_flag(String balance_hide_flag) {
		this.balance_hide_flag = balance_hide_flag;
	}

}
