/*
 * Holds one bank card from a cardList reply. CardListDialogFragment reads each field when a card
 * is tapped and puts it into its selection broadcast, sending bankName under the key cardName.
 * There are plain getters and setters only, with no checks, so a field missing from the reply
 * stays null and is broadcast as null.
 */
package cn.valtarix.cfuap.bean;

/**
 * 银行卡（cardList 条目）
 */
public class CardListEntity {
	private String cardNo;
	private String cardNumber;
	private String cardType;
	/**
	 * Sent to receivers as cardName, not bankName.
	 */
	private String bankName;
	private String bankCode;
	private String phone;
	private String branchName;
	private String branchCode;

	public String getCardNo() { return cardNo; }
	public void setCardNo(String cardNo) { this.cardNo = cardNo; }
	public String getCardNumber() { return cardNumber; }
	public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
	public String getCardType() { return cardType; }
	public void setCardType(String cardType) { this.cardType = cardType; }
	public String getBankName() { return bankName; }
	public void setBankName(String bankName) { this.bankName = bankName; }
	public String getBankCode() { return bankCode; }
	public void setBankCode(String bankCode) { this.bankCode = bankCode; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getBranchName() { return branchName; }
	public void setBranchName(String branchName) { this.branchName = branchName; }
	public String getBranchCode() { return branchCode; }
	public void setBranchCode(String branchCode) { this.branchCode = branchCode; }
}
