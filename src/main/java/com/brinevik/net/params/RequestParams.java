package com.brinevik.net.params;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one request, sent as a JSON object. The common fields of the registered
 * {@link Provider} (time, client number, version...) are added to every request's body.
 */
public class RequestParams {

	/** Supplies the fields every request carries. */
	public interface Provider {
		Map<String, Object> getParams();
	}

	private static Provider provider;

	public static void setProvider(Provider p) {
		provider = p;
	}

	protected final Map<String, Object> params = new LinkedHashMap<String, Object>();

	/** @param type kept for the callers' form; 0 is the JSON body every caller uses. */
	public RequestParams(int type) {
	}

	/** Fields given as a JSON object text (from a web page). */
	public RequestParams(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.put(key, obj.get(key));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, int value) {
		params.put(key, value);
	}

	public void put(String key, long value) {
		params.put(key, value);
	}

	public String getContentType() {
		return "application/json";
	}

	public String getParamString() {
		JSONObject obj = new JSONObject();
		try {
			if (provider != null) {
				Map<String, Object> common = provider.getParams();
				if (common != null) {
					for (Map.Entry<String, Object> e : common.entrySet()) {
						obj.put(e.getKey(), e.getValue());
					}
				}
			}
			for (Map.Entry<String, Object> e : params.entrySet()) {
				obj.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return obj.toString();
	}
}
