/*
 * Builds JSONObjects from parallel key and value arrays, and extracts JSONArrays from JSON text,
 * returning an empty array instead of null when parsing fails.
 */
package cn.valtarix.cfuap.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	public static JSONObject StringToJson(String[] key, Object[] objString) {
		// Keys and values pair by index, so arrays of different lengths return null rather than a
		// partial object.
		if (key.length != objString.length) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			for (int i = 0; i < key.length; i++) {
				jsonObject.put(key[i], objString[i]);
			}
		} catch (JSONException e) {
			Log.e(e);
		}
		return jsonObject; 
	}
	
	public static JSONArray getJsonArray(Object jsonObjectStr,String key){
		if(jsonObjectStr == null){
			return new JSONArray();
		}
		JSONArray jsonArray = null;
		try {
			// The input must be a String; a missing key or bad JSON only prints the stack trace
			// and falls through to the empty array below.
			jsonArray = new JSONObject((String) jsonObjectStr).getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonArray == null){
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}
	
	public static JSONArray getJsonArray(Object jsonArrayObj){
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray((String)jsonArrayObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonArray==null){
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}
}
