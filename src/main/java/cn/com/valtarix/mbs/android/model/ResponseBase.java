package cn.com.valtarix.mbs.android.model;

/** Root of every service reply: the head carries the business status code and message. */
public class ResponseBase {
	private Head head;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public static class Head {
		private String statusCode;
		private String message;

		public String getStatusCode() {
			return statusCode;
		}

		public String getMessage() {
			return message;
		}
	}
}
