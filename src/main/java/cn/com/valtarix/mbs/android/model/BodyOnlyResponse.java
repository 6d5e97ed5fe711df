/*
 * Response with a body field whose type declares no members, so it carries only what ResponseBase
 * provides plus an empty body.
 */
package cn.com.valtarix.mbs.android.model;

/**
 * 含有BODY域的响应报文
 */
public class BodyOnlyResponse extends ResponseBase {

	public class EmptyBody{}
	
	private EmptyBody body;

	public void setBody(EmptyBody body) {
		this.body = body;
	}

	public EmptyBody getBody() {
		return body;
	}
}
