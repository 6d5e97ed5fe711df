/*
 * Holds a loan applicant's check results and loan terms as strings. These cover verification
 * fields (check model, reject flag, result, lock and error count), loan terms (purpose, rate,
 * period, amount, dates, repay day, account and lender) and identity fields. Every field has a
 * plain getter and setter, so numbers, dates and flags arrive unparsed, and unset fields read
 * null. Two separate message fields exist, resultMsg and resultMesg, each with its own accessor
 * pair. A value written through one pair is not visible through the other.
 */
package cn.valtarix.cfuap.bean;

public class LendPersionEntity {

	/**
	 * Counts and flags such as checkErrorTimes and isLock stay strings, so callers must parse them
	 * before comparing.
	 */
	private String checkModel;
	private String rejectFlag;
	private String checkResult;
	private String isLock;
	private String checkErrorTimes;

	private String purpose;
	private String needCheckID;
	private String loanRate;
	private String repayPeriod;
	private String startTime;

	private String endTime;
	private String firstRepayDay;
	private String fullName;
	private String idNo;
	private String repayDay;

	private String loadAmt;
	private String repayAccount;
	private String loanLender;
	private String windControl;
	/**
	 * These are kept apart from fullName and idNo, so setting one name and number pair leaves the
	 * other untouched.
	 */
	private String preFirstName;
	private String preIdNo;

	private String resultMesg;
	private String accessAccount;

	public String getWindControl() {
		return windControl;
	}

	public void setWindControl(String windControl) {
		this.windControl = windControl;
	}

	/**
	 * Reads resultMsg, which is declared further down. Java resolves fields anywhere in the class
	 * body, so the declaration order makes no difference.
	 */
	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getPreFirstName() {
		return preFirstName;
	}

	public void setPreFirstName(String preFirstName) {
		this.preFirstName = preFirstName;
	}

	public String getPreIdNo() {
		return preIdNo;
	}

	public void setPreIdNo(String preIdNo) {
		this.preIdNo = preIdNo;
	}

	/**
	 * This is separate from resultMesg above and is reached only through getResultMsg and
	 * setResultMsg.
	 */
	private String resultMsg;

	public String getResultMesg() {
		return resultMesg;
	}

	public void setResultMesg(String resultMesg) {
		this.resultMesg = resultMesg;
	}

	public String getCheckModel() {
		return checkModel;
	}

	public void setCheckModel(String checkModel) {
		this.checkModel = checkModel;
	}

	public String getRejectFlag() {
		return rejectFlag;
	}

	public void setRejectFlag(String rejectFlag) {
		this.rejectFlag = rejectFlag;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getIsLock() {
		return isLock;
	}

	public void setIsLock(String isLock) {
		this.isLock = isLock;
	}

	public String getCheckErrorTimes() {
		return checkErrorTimes;
	}

	public void setCheckErrorTimes(String checkErrorTimes) {
		this.checkErrorTimes = checkErrorTimes;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getNeedCheckID() {
		return needCheckID;
	}

	public void setNeedCheckID(String needCheckID) {
		this.needCheckID = needCheckID;
	}

	/**
	 * Returns the amount string exactly as set, with no formatting or currency conversion.
	 */
	public String getLoadAmt() {
		return loadAmt;
	}

	public void setLoadAmt(String loadAmt) {
		this.loadAmt = loadAmt;
	}

	public String getAccessAccount() {
		return accessAccount;
	}

	public void setAccessAccount(String accessAccount) {
		this.accessAccount = accessAccount;
	}

	public String getLoanRate() {
		return loanRate;
	}

	public void setLoanRate(String loanRate) {
		this.loanRate = loanRate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFirstRepayDay() {
		return firstRepayDay;
	}

	public void setFirstRepayDay(String firstRepayDay) {
		this.firstRepayDay = firstRepayDay;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getRepayDay() {
		return repayDay;
	}

	public void setRepayDay(String repayDay) {
		this.repayDay = repayDay;
	}

	public String getRepayPeriod() {
		return repayPeriod;
	}

	public void setRepayPeriod(String repayPeriod) {
		this.repayPeriod = repayPeriod;
	}

	public String getRepayAccount() {
		return repayAccount;
	}

	public void setRepayAccount(String repayAccount) {
		this.repayAccount = repayAccount;
	}

	public String getLoanLender() {
		return loanLender;
	}

	public void setLoanLender(String loanLender) {
		this.loanLender = loanLender;
	}

}
