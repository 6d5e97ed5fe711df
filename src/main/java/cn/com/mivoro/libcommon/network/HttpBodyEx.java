/*
 * Builds a JSON request body step by step. Every body starts with "v":"1.0". Direct puts write
 * into the JSON at once, while put2Map collects pairs in a side map until endMapPut copies them in
 * as a nested object.
 */
package cn.com.mivoro.libcommon.network;

import android.text.TextUtils;

import cn.com.mivoro.libcommon.util.XLogger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求body
 * 
 * 
 */
public final class HttpBodyEx {
	private static final String VERSIOIN = "1.0";

	private JSONObject json;
	private HashMap<String, String> params;

	private HttpBodyEx() {
		this.json = new JSONObject();
		// A later put("v", ...) overwrites this version entry.
		doPut("v", VERSIOIN);
	}

	/**
	 * 设置新的bodyEx
	 * 
	 * @return
	 */
	public static HttpBodyEx newHttpBody() {
		return new HttpBodyEx();
	}

	/**
	 * 设置body中的消息头
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public HttpBodyEx put(String key, String value) {
		doPut(key, value);
		return this;
	}

	public HttpBodyEx put(String key, JSONObject value) {
		doPut(key, value);
		return this;
	}

	/**
	 * The map is copied at the time of the call, so later changes to it are not reflected.
	 */
	public HttpBodyEx put(String key, HashMap<String, String> value) {
		putInto(key, value);
		return this;
	}

	/**
	 * 获取json串
	 * 
	 * @return
	 */
	public String getBodyAsString() {
		return this.json.toString();
	}

	/**
	 * 往Map里压
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public HttpBodyEx put2Map(String key, String value) {
		// The map is created lazily and never cleared, so pairs collect across several endMapPut
		// calls.
		if (params == null) {
			params = createHashMap();
		}

		// Empty or null keys are dropped without notice, while null values are allowed.
		if (!TextUtils.isEmpty(key)) {
			params.put(key, value);
		}

		return this;
	}

	/**
	 * 将map完整的压入body，key为“params”
	 * 
	 * @return
	 */
	public HttpBodyEx endMapPut() {
		return endMapPut("params");
	}

	/**
	 * 将map完整的压入body
	 * 
	 * @return
	 */
	public HttpBodyEx endMapPut(String key) {
		// An empty map writes nothing. A second call with the same key replaces the first nested
		// object with the whole current map; for example, put2Map("k","1").endMapPut() gives
		// {"v":"1.0","params":{"k":"1"}}.
		if (!TextUtils.isEmpty(key) && params != null && params.keySet() != null && params.keySet().size() > 0) {
			putInto(key, params);
		}

		return this;
	}

	private HashMap<String, String> createHashMap() {
		return new HashMap<String, String>();
	}

	private void putInto(String key, HashMap<String, String> params) {
		if (params != null && !TextUtils.isEmpty(key)) {
			try {
				JSONObject tempJson = new JSONObject();
				for (String ele : params.keySet()) {
					tempJson.put(ele, params.get(ele));
				}
				json.put(key, tempJson);
			} catch (Exception e) {
				XLogger.e("JSON put error!!!");
			}
		}
	}

	/**
	 * Errors are only logged, so a failed put leaves the body unchanged and the chain still
	 * returns normally.
	 */
	private void doPut(String key, Object value) {
		try {
			json.put(key, value);
		} catch (Exception e) {
			XLogger.e("HttpBodyEx put() ERROR!!");
		}
	}
}
