/*
 * Collects request headers into a map, keeping only pairs where both the key and the value are
 * non-empty.
 */
package cn.com.mivoro.libcommon.network;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 请求头
 * 
 * 
 */
public class HttpHeaderEx {

	private HashMap<String, String> headers;

	private HttpHeaderEx() {
		this.headers = new HashMap<String, String>();
	}

	/**
	 * 设置新的headerEx
	 * 
	 * @return
	 */
	public static HttpHeaderEx newHttpHeader() {
		return new HttpHeaderEx();
	}

	/**
	 * 设置头信息
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public HttpHeaderEx put(String key, String value) {
		// For example, put("a","") and put(null,"x") are both dropped.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			headers.put(key, value);
		}
		return this;
	}

	/**
	 * 获取头map
	 * 
	 * @return
	 */
	public HashMap<String, String> getHeaders() {
		// Returns the internal map itself, so later put calls show up in a map that was returned
		// earlier.
		return this.headers;
	}

}
