/*
 * Readers over org.json objects and arrays that accept null and return a default instead of
 * throwing: "" for strings, false for booleans, and null for objects and arrays. The JSONObject
 * getters first call isValueExist, so a null object or an absent key skips the lookup, and a
 * JSONException from a wrong type is caught. The array helpers check the index range in the same
 * way. The remaining methods convert between JSON and Java types.
 */
package cn.com.mivoro.libcommon.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装json操作的类
 * 
 *
 */
public class XJSONUtil {

	/**
	 * 获取json的value
	 * 
	 * @param mJSON
	 * @return
	 */
	public static String getValue(JSONObject mJSON, String key) {

		String value = "";
		if (XJSONUtil.isValueExist(mJSON, key)) {
			try {
				// getString coerces values that are not strings, so the number 5 comes back as
				// "5".
				value = mJSON.getString(key);
			} catch (JSONException e) {
			}
		}

		return value;
	}

	/**
	 * 获取json的boolean值
	 * 
	 * @param mJSON
	 * @param key
	 * @return
	 */
	public static Boolean getBoolean(JSONObject mJSON, String key) {
		Boolean bValue = false;
		if (XJSONUtil.isValueExist(mJSON, key)) {
			try {
				// Declared as Boolean but never null: false covers both an absent key and a value
				// that cannot be read as a boolean.
				bValue = mJSON.getBoolean(key);
			} catch (JSONException e) {
			}
		}
		return bValue;
	}

	/**
	 * 获取json数组里某个object的value值
	 * 
	 * @param jsonArray
	 * @param index
	 *            获取的value对应的索引
	 * @return
	 */
	public static String getValue(JSONArray jsonArray, int index) {
		String value = "";

		if (jsonArray != null && index >= 0 && index < jsonArray.length()) {
			try {
				value = jsonArray.getString(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * 获取json指定的object
	 * 
	 * @param mJSON
	 * @param key
	 * @return
	 */
	public static JSONObject getObject(JSONObject mJSON, String key) {
		JSONObject object = null;
		if (XJSONUtil.isValueExist(mJSON, key)) {
			try {
				object = mJSON.getJSONObject(key);
			} catch (JSONException e) {
			}
		}

		return object;
	}

	/**
	 * 获取json指定的array
	 * 
	 * @param mJSON
	 * @param key
	 * @return key对应为null时，return null
	 */
	public static JSONArray getArray(JSONObject mJSON, String key) {
		JSONArray array = null;
		if (XJSONUtil.isValueExist(mJSON, key)) {
			try {
				array = mJSON.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return array;
	}

	/**
	 * 获取json数据中一个jsonarray的列表
	 * 
	 * @param mJSON
	 * @param key
	 *            jsonobject中的key
	 * @return 返回一个空列表或者列表下标从0开始
	 */
	public static List<JSONArray> getArrayAsList(JSONObject mJSON, String key) {
		// 得到一个长度为1的列表
		List<JSONArray> list = new ArrayList<JSONArray>(1);

		// 获取json列表
		JSONArray array = XJSONUtil.getArray(mJSON, key);

		// Each element must itself be a JSONArray, or the cast throws ClassCastException; a null
		// or missing array gives an empty list.
		for (int i = 0; null != array && i < array.length(); i++) {
			Object dict = getObjectFromArray(array, i);
			list.add((JSONArray) dict);
		}
		return list;
	}

	/**
	 * 把JSONArray中index下标对应的数删除
	 * 
	 * @param jsonArray
	 * @param index
	 *            需删除的下标
	 * @return新的jsonArray
	 */
	public static JSONArray removeObjectFromArray(JSONArray jsonArray, int index) {
		JSONArray jsonArrayResult = null;

		// Returns null for a null array or an out-of-range index; otherwise it returns a new array
		// and leaves the input unchanged, so [a, b, c] with index 1 gives [a, c].
		if (jsonArray != null && index >= 0 && index < jsonArray.length()) {
			jsonArrayResult = new JSONArray();
			for (int i = 0; i < jsonArray.length(); i++) {
				if (i != index) {
					Object vObject = getObjectFromArray(jsonArray, i);
					jsonArrayResult.put(vObject);
				}
			}
		}
		return jsonArrayResult;
	}

	/**
	 * 获取json数组index下标对应的数据类型
	 * 
	 * @param jsonArray
	 * @param index
	 * @return
	 */
	public static Object getObjectFromArray(JSONArray jsonArray, int index) {
		Object vObject = null;
		if (jsonArray != null && index < jsonArray.length() && index >= 0) {
			try {
				vObject = jsonArray.get(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vObject;
	}

	/**
	 * 判断key的value是否存在于json对象
	 * 
	 * @param mJSON
	 * @param key
	 * @return
	 */
	private static boolean isValueExist(JSONObject mJSON, String key) {
		// has returns true even when the key maps to JSON null.
		if (mJSON == null) {
			return false;
		}
		return mJSON.has(key);
	}
	/**
	 * 将JSON转化为Map<String,String>
	 * @param json
	 * @return
	 */
	public static HashMap<String, String> convertJsonToMap(JSONObject json) {
		HashMap<String,String> map = new HashMap<String,String>();  
        if (json == null){  
            return map;  
        }  
        try {
        	Iterator<String> keys = json.keys();  
            String key;  
            Object value;  
            while (keys.hasNext()) {  
                key = (String)keys.next();  
                value = json.get(key);  
                // Only strings and arrays are kept, arrays as their JSON text; numbers, booleans
                // and nested objects are dropped, so {"a":"x","b":1,"c":[1,2]} gives {a=x,
                // c=[1,2]}.
                if (value == null) {  
                    continue;  
                }else if (value instanceof String) {  
                	map.put(key, (String)value);  
                }else if (value instanceof JSONArray){
                	map.put(key, value.toString());
                }
            } 
        }catch (Exception e) {   
              // An exception stops the loop, and the entries gathered so far are still returned.
              Log.e("onebank","convertJsonToMap error!");  
        }
        return map;  
	}
	
	public static final boolean stringIsJSONArrayFormat(String str){
		boolean flag = false;
		if(ObTextUtils.isNotEmpty(str)){
			try{
				// Parsing is the test and the array built is discarded; text that is not an array,
				// such as an object, throws and leaves false.
				new JSONArray(str);
				flag = true;
			}
			catch(Exception e){}
		}
		return flag;
	}
}
