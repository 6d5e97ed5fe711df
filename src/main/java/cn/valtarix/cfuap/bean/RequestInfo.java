/*
 * Keeps what a retry needs about a request: its URL, JSON body, type, a status value and the
 * Handler that received the reply.
 */
package cn.valtarix.cfuap.bean;

import android.os.Handler;

import java.io.Serializable;

/**
 * 失败请求的信息，供重试
 */
public class RequestInfo implements Serializable {
	public static final String REQUESTINFO_TAG = "requestInfo";

	/**
	 * Transient, so serialization skips the handler; after the object is deserialized it is null
	 * and has to be set again with setHandler.
	 */
	private transient Handler handler;
	private String jsonData;
	private int type;
	private String url;
	private int generateStatus;

	public Handler getHandler() { return handler; }
	public void setHandler(Handler handler) { this.handler = handler; }
	public void setJsonData(String jsonData) { this.jsonData = jsonData; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public void setGenerateStatus(int generateStatus) { this.generateStatus = generateStatus; }
}
