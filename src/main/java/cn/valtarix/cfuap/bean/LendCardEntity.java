/*
 * Holds a loan's default card details: bank name, card number, branch code and name, and card bank
 * number. It also holds the apply number and a result code. Every field is a String with a plain
 * getter and setter. Nothing is validated, parsed or defaulted, so unset fields read as null.
 * Callers must convert the result code or any numeric field themselves.
 */
package cn.valtarix.cfuap.bean;

public class LendCardEntity {
	private String defaultBankName;
	private String defaultCardNo;
	private String applyNo;
	private String resultCode;
	private String defaultBranchCode;
	private String defaultBranchName;
	private String defaultCardBankNo;

	public String getDefaultBranchCode() {
		return defaultBranchCode;
	}

	public void setDefaultBranchCode(String defaultBranchCode) {
		this.defaultBranchCode = defaultBranchCode;
	}

	public String getDefaultBranchName() {
		return defaultBranchName;
	}

	public void setDefaultBranchName(String defaultBranchName) {
		this.defaultBranchName = defaultBranchName;
	}

	public String getDefaultCardBankNo() {
		return defaultCardBankNo;
	}

	public void setDefaultCardBankNo(String defaultCardBankNo) {
		this.defaultCardBankNo = defaultCardBankNo;
	}

	public String getDefaultBankName() {
		return defaultBankName;
	}

	public void setDefaultBankName(String defaultBankName) {
		this.defaultBankName = defaultBankName;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getApplyNo() {
		return applyNo;
	}

	public void setApplyNo(String applyNo) {
		this.applyNo = applyNo;
	}

	public String getDefaultCardNo() {
		return defaultCardNo;
	}

	public void setDefaultCardNo(String defaultCardNo) {
		this.defaultCardNo = defaultCardNo;
	}

}
