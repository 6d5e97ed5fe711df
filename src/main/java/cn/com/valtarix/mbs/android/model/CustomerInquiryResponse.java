/*
 * Response for a customer inquiry: the body pairs a list of account records with string status
 * fields and echoed query values, all set and read through plain accessors.
 */
package cn.com.valtarix.mbs.android.model;

import com.brinevik.mbank.app.android.model.AccountInfo;

import java.util.List;

public class CustomerInquiryResponse extends ResponseBase {

	private CustomerInquiryBody body;

	public CustomerInquiryBody getBody() {
		return body;
	}

	public void setBody(CustomerInquiryBody body) {
		this.body = body;
	}

	/**
	 * Non-static inner class, so instances are created through an enclosing
	 * CustomerInquiryResponse; every field is null until its setter runs, and setters store values
	 * without any checks.
	 */
	public class CustomerInquiryBody {

		/**
		 * Stored by reference, so changes a caller makes to the returned list show in this body.
		 */
		private List<AccountInfo> allResult;

		private String resultMes;

		private String resCode;

		private String transCode;

		private String customQuery;

		/**
		 * Date and time are kept as two separate strings, with no format check or parsing here.
		 */
		private String txn_date;

		private String txn_time;

		private String IdNum;

		private String InquiryLevel;

		public String getTxn_date() {
			return txn_date;
		}

		public void setTxn_date(String txn_date) {
			this.txn_date = txn_date;
		}

		public String getInquiryLevel() {
			return InquiryLevel;
		}

		public void setInquiryLevel(String inquiryLevel) {
			InquiryLevel = inquiryLevel;
		}

		public String getResultMes() {
			return resultMes;
		}

		public void setResultMes(String resultMes) {
			this.resultMes = resultMes;
		}

		public String getIdNum() {
			return IdNum;
		}

		public void setIdNum(String idNum) {
			IdNum = idNum;
		}

		public String getTxn_time() {
			return txn_time;
		}

		public void setTxn_time(String txn_time) {
			this.txn_time = txn_time;
		}

		public String getResCode() {
			return resCode;
		}

		public void setResCode(String resCode) {
			this.resCode = resCode;
		}

		public String getTransCode() {
			return transCode;
		}

		public void setTransCode(String transCode) {
			this.transCode = transCode;
		}

		public String getCustomQuery() {
			return customQuery;
		}

		public void setCustomQuery(String customQuery) {
			this.customQuery = customQuery;
		}

		public List<AccountInfo> getAllResult() {
			return allResult;
		}

		public void setAllResult(List<AccountInfo> allResult) {
			this.allResult = allResult;
		}
	}
}
