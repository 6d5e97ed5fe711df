/*
 * Response whose body carries a list of ListItem records alongside status strings and the phone
 * number, read and written through plain accessors.
 */
package cn.com.valtarix.mbs.android.model;

import com.brinevik.mbank.app.android.model.ListItem;

import java.util.List;

public class PhoneListResponse extends ResponseBase {

	private PhoneListBody body;

	public PhoneListBody getBody() {
		return body;
	}

	public void setBody(PhoneListBody body) {
		this.body = body;
	}

	/**
	 * Non-static inner class: creating one needs an enclosing PhoneListResponse instance, and all
	 * fields remain null until set.
	 */
	public class PhoneListBody {

		/**
		 * The setter keeps the caller's list reference, so later changes to that list are visible
		 * through getLIST.
		 */
		private List<ListItem> LIST;

		private String resultMes;

		private String resCode;

		private String transCode;

		private String phoneNo;

		public String getResultMes() {
			return resultMes;
		}

		public void setResultMes(String resultMes) {
			this.resultMes = resultMes;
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

		public String getPhoneNo() {
			return phoneNo;
		}

		public void setPhoneNo(String phoneNo) {
			this.phoneNo = phoneNo;
		}

		public List<ListItem> getLIST() {
			return LIST;
		}

		public void setLIST(List<ListItem> lIST) {
			LIST = lIST;
		}
	}
}
