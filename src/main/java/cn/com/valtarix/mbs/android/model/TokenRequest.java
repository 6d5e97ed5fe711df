/*
 * Extends ResponseBase and nests a body of five strings: a user id, a sid, a token id, a
 * transaction code and a client type.
 */
package cn.com.valtarix.mbs.android.model;

public class TokenRequest extends ResponseBase{
	private TokenBody body;

	public TokenBody getBody() {
		return body;
	}

	public void setBody(TokenBody body) {
		this.body = body;
	}
	/**
	 * Non-static inner class, so instances need an enclosing TokenRequest; all five fields start
	 * null and setters store values without checks.
	 */
	public class TokenBody {
		private String userId;
		private String sid;
		private String tokenId;
		private String transCode;
		private String CLIENT_TYPE;

		public String getCLIENT_TYPE() {
			return CLIENT_TYPE;
		}

		public void setCLIENT_TYPE(String cLIENT_TYPE) {
			CLIENT_TYPE = cLIENT_TYPE;
		}

		public String getTransCode() {
			return transCode;
		}

		public void setTransCode(String transCode) {
			this.transCode = transCode;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getSid() {
			return sid;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public String getTokenId() {
			return tokenId;
		}

		public void setTokenId(String tokenId) {
			this.tokenId = tokenId;
		}
	}
}
