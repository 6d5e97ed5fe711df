/*
 * Holds the method, URL, headers and body for one request, which HttpConn reads when it connects.
 */
package cn.com.mivoro.libcommon.network;

import cn.com.mivoro.libcommon.util.XLogger;

import java.util.HashMap;

public final class HttpParameters {
	/**
	 * GET and POST have the same values as the constants in Method.
	 */
	public final static int GET = 0;
	public final static int POST = 1;

	private int httpMethod;
	private String urlStr;
	private HashMap<String, String> headers;
	private String postData;

	public HttpParameters(int httpMethod, String urlStr,
			HashMap<String, String> headers, String postData) {
		this.httpMethod = httpMethod;
		this.urlStr = urlStr;
		this.headers = headers;
		this.postData = postData;
	}

	/**
	 * Note that the argument order (url, postData, headers) differs from the four-argument
	 * constructor, and this one always sets POST.
	 */
	public HttpParameters(String urlStr, String postData,
			HashMap<String, String> headers) {
		this.httpMethod = POST;
		this.urlStr = urlStr;
		this.headers = headers;
		this.postData = postData;
	}

	public int getHttpMethod() {
		return this.httpMethod;
	}

	public String getUrlStr() {
		return this.urlStr;
	}

	public void setUrl(String urlStr) {
		this.urlStr = urlStr;
	}

	public HashMap<String, String> getHeaders() {
		return this.headers;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public String getPostData() {
		return this.postData;
	}

	public void setPostData(String postData) {
		// A null argument is ignored, so this setter cannot clear a body. A non-null body is
		// logged in full.
		if (postData != null) {
			XLogger.d("请求数据:" + postData);
			this.postData = postData;
		}
		
	}

}
