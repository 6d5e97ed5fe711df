/*
 * Collects two string maps and serializes them into one JSON object. Header entries sit at the top
 * level, and param entries are nested under "params".
 */
package cn.com.mivoro.libcommon.network;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求body
 * 
 * 
 */
public final class HttpBody {

	private HashMap<String, String> mMsgHeader;
	private HashMap<String, String> mMsgParams;

	private HttpBody() {
		this.mMsgHeader = new HashMap<String, String>();
		this.mMsgParams = new HashMap<String, String>();
	}

	/**
	 * 设置新的body
	 * 
	 * @return
	 */
	public static HttpBody newHttpBody() {
		return new HttpBody();
	}

	/**
	 * 设置body中的消息头
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public HttpBody putMsgH(String key, String value) {
		this.mMsgHeader.put(key, value);
		return this;
	}

	/**
	 * 获取json串
	 * 
	 * @return
	 */
	public String getBodyAsString() {
		// For example, putMsgH("a","1").putMsgP("b","2") gives {"a":"1","params":{"b":"2"}}. A
		// header key named "params" is replaced by the nested object.
		JSONObject jo = new JSONObject();
		try {
			for (String ele : this.mMsgHeader.keySet()) {
				jo.put(ele, this.mMsgHeader.get(ele));
			}
			JSONObject body = new JSONObject();
			for (String ele : this.mMsgParams.keySet()) {
				body.put(ele, this.mMsgParams.get(ele));
			}
			jo.put("params", body);
		} catch (Exception e) {
			Log.e("onebank", " convert MsgBody to JSONString error.");
		}
		return jo.toString();
	}

	/**
	 * 设置消息体内容
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public HttpBody putMsgP(String key, String value) {
		this.mMsgParams.put(key, value);
		return this;
	}
}
