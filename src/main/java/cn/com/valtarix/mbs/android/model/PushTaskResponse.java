/*
 * Response whose body carries a list of push messages with a transaction code, client type and
 * type string, each field reachable only through its getter and setter.
 */
package cn.com.valtarix.mbs.android.model;

import com.brinevik.mbank.app.android.model.PushMessage;

import java.util.List;

public class PushTaskResponse extends ResponseBase {

	private PushTaskBody body;

	public PushTaskBody getBody() {
		return body;
	}

	public void setBody(PushTaskBody body) {
		this.body = body;
	}

	/**
	 * Non-static inner class requiring an enclosing PushTaskResponse to create; the TaskInfo list
	 * is kept by reference and all fields start null.
	 */
	public class PushTaskBody {
		private List<PushMessage> TaskInfo;
		private String transCode;
		private String PUSH_CLIENT_TYPE;
		private String type_info;

		public String getType_info() {
			return type_info;
		}

		public void setType_info(String type_info) {
			this.type_info = type_info;
		}

		public String getPUSH_CLIENT_TYPE() {
			return PUSH_CLIENT_TYPE;
		}

		public void setPUSH_CLIENT_TYPE(String pUSH_CLIENT_TYPE) {
			PUSH_CLIENT_TYPE = pUSH_CLIENT_TYPE;
		}

		public String getTransCode() {
			return transCode;
		}

		public void setTransCode(String transCode) {
			this.transCode = transCode;
		}

		public List<PushMessage> getTaskInfo() {
			return TaskInfo;
		}

		public void setTaskInfo(List<PushMessage> taskInfo) {
			TaskInfo = taskInfo;
		}
	}
}
