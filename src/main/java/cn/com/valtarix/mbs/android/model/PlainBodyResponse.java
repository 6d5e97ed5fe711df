/*
 * Response whose body is one VersionInfo object, stored as given and null until set.
 */
package cn.com.valtarix.mbs.android.model;

import com.brinevik.mbank.app.android.model.VersionInfo;

public class PlainBodyResponse extends ResponseBase {
	
	private VersionInfo body;

	public VersionInfo getBody() {
		return body;
	}

	public void setBody(VersionInfo body) {
		this.body = body;
	}
	
}
