/*
 * Extends ResponseBase like the other types and nests a body of eleven strings: four numbered
 * RND_CODE values, four numbered SIGN_INFO values, an app version, a client OS and a transaction
 * code.
 */
package cn.com.valtarix.mbs.android.model;

public class SignInfoRequest extends ResponseBase {

	private SignInfoBody body;

	public SignInfoBody getBody() {
		return body;
	}

	public void setBody(SignInfoBody body) {
		this.body = body;
	}

	/**
	 * Non-static inner class, so it must be created through an enclosing SignInfoRequest; every
	 * field starts null and the setters accept any string unchanged.
	 */
	public class SignInfoBody {
		/**
		 * The numbered RND_CODE and SIGN_INFO fields are independent: nothing here links or checks
		 * them against each other, and their accessors appear in no fixed order, so look each one
		 * up by name.
		 */
		private String RND_CODE1;
		private String RND_CODE2;
		private String RND_CODE3;
		private String RND_CODE4;
		private String SIGN_INFO1;
		private String SIGN_INFO2;
		private String SIGN_INFO3;
		private String SIGN_INFO4;
		/**
		 * APP_VER and CLIENT_OS are plain strings; no format or allowed values are enforced here.
		 */
		private String APP_VER;
		private String CLIENT_OS;
		private String transCode;

		public String getSIGN_INFO2() {
			return SIGN_INFO2;
		}

		public void setSIGN_INFO2(String sIGN_INFO2) {
			SIGN_INFO2 = sIGN_INFO2;
		}

		public String getRND_CODE4() {
			return RND_CODE4;
		}

		public void setRND_CODE4(String rND_CODE4) {
			RND_CODE4 = rND_CODE4;
		}

		public String getSIGN_INFO3() {
			return SIGN_INFO3;
		}

		public void setSIGN_INFO3(String sIGN_INFO3) {
			SIGN_INFO3 = sIGN_INFO3;
		}

		public String getCLIENT_OS() {
			return CLIENT_OS;
		}

		public void setCLIENT_OS(String cLIENT_OS) {
			CLIENT_OS = cLIENT_OS;
		}

		public String getSIGN_INFO1() {
			return SIGN_INFO1;
		}

		public void setSIGN_INFO1(String sIGN_INFO1) {
			SIGN_INFO1 = sIGN_INFO1;
		}

		public String getSIGN_INFO4() {
			return SIGN_INFO4;
		}

		public void setSIGN_INFO4(String sIGN_INFO4) {
			SIGN_INFO4 = sIGN_INFO4;
		}

		public String getAPP_VER() {
			return APP_VER;
		}

		public void setAPP_VER(String aPP_VER) {
			this.APP_VER = aPP_VER;
		}

		public String getTransCode() {
			return transCode;
		}

		public void setTransCode(String transCode) {
			this.transCode = transCode;
		}

		public String getRND_CODE1() {
			return RND_CODE1;
		}

		public void setRND_CODE1(String rND_CODE1) {
			this.RND_CODE1 = rND_CODE1;
		}

		public String getRND_CODE2() {
			return RND_CODE2;
		}

		public void setRND_CODE2(String rND_CODE2) {
			this.RND_CODE2 = rND_CODE2;
		}

		public String getRND_CODE3() {
			return RND_CODE3;
		}

		public void setRND_CODE3(String rND_CODE3) {
			this.RND_CODE3 = rND_CODE3;
		}
	}
}
