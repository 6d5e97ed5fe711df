/*
 * Response whose body wraps one list of strings, kept by reference: the getter returns exactly the
 * list passed to the setter, and it is null until set.
 */
package cn.com.valtarix.mbs.android.model;

import java.util.List;

public class SignCodeResponse extends ResponseBase {
	private SignCodeBody body;

	public SignCodeBody getBody() {
		return body;
	}

	public void setBody(SignCodeBody body) {
		this.body = body;
	}

	public class SignCodeBody {
		private List<String> signCode;

		public List<String> getSignCode() {
			return signCode;
		}

		public void setSignCode(List<String> signCode) {
			this.signCode = signCode;
		}
	}
}
