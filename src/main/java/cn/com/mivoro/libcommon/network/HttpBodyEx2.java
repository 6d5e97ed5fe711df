/*
 * Builds JSON request bodies in the same way as HttpBodyEx. Each body starts with "v":"1.0",
 * direct puts write at once, and put2Map pairs are held in a side map until endMapPut nests them
 * under a key.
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
public final class HttpBodyEx2 {
	private static final String VERSIOIN = "1.0";

	private JSONObject json;

	private HashMap<String, String> params;
	@SuppressWarnings("unused")
	private HashMap<String, String> spareMap;

	private HttpBodyEx2() {
		this.json = new JSONObject();
		// Goes through doPut, so a failure here would only be logged and the object would still be
		// built.
		doPut("v", VERSIOIN);
	}

	/**
	 * 设置新的bodyEx
	 * 
	 * @return
	 */
	public static HttpBodyEx2 newHttpBody() {
		return new HttpBodyEx2();
	}

	/**
	 * 设置body中的消息头
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public HttpBodyEx2 put(String key, String value) {
		doPut(key, value);
		return this;
	}

	public HttpBodyEx2 put(String key, JSONObject value) {
		doPut(key, value);
		return this;
	}

	/**
	 * The map is converted to a nested JSONObject now, so later changes to it do not reach the
	 * body.
	 */
	public HttpBodyEx2 put(String key, HashMap<String, String> value) {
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
	public HttpBodyEx2 put2Map(String key, String value) {
		// The side map is created on first use and keeps its entries after endMapPut, so a later
		// endMapPut writes every pair collected so far.
		if (params == null) {
			params = createHashMap();
		}

		// Null or empty keys are ignored.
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
	public HttpBodyEx2 endMapPut() {
		return endMapPut("params");
	}

	/**
	 * 将map完整的压入body
	 * 
	 * @return
	 */
	public HttpBodyEx2 endMapPut(String key) {
		// Nothing is written while the map is empty or was never created, so the key is left out
		// of the body instead of holding {}.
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
	 * JSON exceptions are logged and swallowed, so callers cannot see that a value failed to go
	 * in.
	 */
	private void doPut(String key, Object value) {
		try {
			json.put(key, value);
		} catch (Exception e) {
			XLogger.e("HttpBodyEx put() ERROR!!");
		}
	}
}
