/*
 * Response whose body holds three strings, a package value, a message and a transaction code, each
 * with a plain accessor pair.
 */
package cn.com.valtarix.mbs.android.model;

public class ReCodeResponse extends ResponseBase {

	private ReCodeBody body;

	public ReCodeBody getBody() {
		return body;
	}

	public void setBody(ReCodeBody body) {
		this.body = body;
	}

	/**
	 * Non-static inner class, so it needs an enclosing ReCodeResponse instance; fields stay null
	 * until set.
	 */
	public class ReCodeBody {
		private String reCodePackage;
		private String reMsg;
		private String transCode;

		public String getReCodePackage() {
			return reCodePackage;
		}

		public void setReCodePackage(String reCodePackage) {
			this.reCodePackage = reCodePackage;
		}

		public String getTransCode() {
			return transCode;
		}

		public void setTransCode(String transCode) {
			this.transCode = transCode;
		}

		public String getReMsg() {
			return reMsg;
		}

		public void setReMsg(String reMsg) {
			this.reMsg = reMsg;
		}

	}

}
