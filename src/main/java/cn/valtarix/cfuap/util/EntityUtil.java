/*
 * Maps between org.json values and plain entity objects by reflection. parseJSONArray converts
 * each object element through parseJSONObject, which fills a new instance by calling its String
 * setters named after JSON keys. parseObject(T) goes the other way, copying non-static declared
 * fields into a JSONObject. Failures on single elements, fields or setters are swallowed, so
 * results can be partly filled instead of raising errors.
 */
package cn.valtarix.cfuap.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：转换实体Object无效，只能实体转Json，Json转实体（自定义方法）
 * 
 */
public class EntityUtil {
	
	
	
	/**
	 * JSONArray 转 <T>List集合
	 * @param jsonArray 有問題的,最好使用Gson转
	 * @return
	 */
	@Deprecated
	public static <T> List<T> parseObject(JSONArray jsonArray,Class<T> class1) {
		List<T> list = new ArrayList<>();
		Field[] fields = class1.getDeclaredFields();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = null;
			Object instantiate = null;
			try {
				jsonObject = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				Log.e(e);
				continue;
			}
			// 创建实例
			try {
				// If the class cannot be instantiated, instantiate stays null, every field set
				// then fails silently, and a null entry is still added to the list.
				instantiate = class1.newInstance();
			} catch (Exception e1) {
			} 
			for (int j = 0; j < fields.length; j++) {
				// 暴力反射
				fields[j].setAccessible(true);
				// 得到对象的值
				Object value = null;
				try {
					// JSON values are set as-is, so a field whose type does not match the JSON
					// value's type is left unset by the swallowed exception below.
					value = jsonObject.get(fields[j].getName());
				} catch (JSONException e) {
					continue;
				}
				// 把同名 值设置进去
				try {
					fields[j].set(instantiate, value);
				} catch (Exception e) {
				}
			}
			list.add((T) instantiate);
		}
		return list;
	}

	public static <T> List<T> parseJSONArray(Object jsonString, Class<T> class1) {
		List<T> list = new ArrayList<>();
		if(jsonString == null){
			return list;
		}
		JSONArray jsonArray = null;
		if(jsonString instanceof JSONArray){
			jsonArray = (JSONArray) jsonString;
		} else {
			try {
				// Input that is neither a JSONArray nor a String fails this cast and, like
				// malformed JSON, yields an empty list.
				jsonArray = new JSONArray((String) jsonString);
			} catch (Exception e1) {
				return list;
			}
		}
		if (jsonArray != null) {
			JSONObject jsonObject = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					jsonObject = jsonArray.getJSONObject(i);
				} catch (Exception e) {
					continue;
				}
				list.add(parseJSONObject(jsonObject, class1));
			}
		}
		return list;
	}

	public static <T> T parseJSONObject(Object jsonString, Class<T> cls) {
		return parseJSONObject(jsonString, cls, false);
	}

	public static <T> T parseJSONObject(Object jsonString, Class<T> cls, boolean strict) {
		T t = null;
		try {
			// The instance is created before the input checks, so null or empty input still
			// returns a blank object, or null when the class has no usable no-arg constructor.
			t = cls.newInstance();
		} catch (Exception e1) {
		}
		if(jsonString == null){
			return t;
		}
		if(TextUtils.isEmpty(jsonString.toString())){
			return t;
		}
		JSONObject json = null;
		if(jsonString instanceof JSONObject){
			json = (JSONObject) jsonString;
		} else {
			try {
				json = new JSONObject((String) jsonString);
			} catch (Exception e1) {
				return t;
			}
		}
		for (Method method : cls.getDeclaredMethods()) {
			if (method.getName().length() < 4) {
				continue;
			}
			if (Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			if (!"set".equals(method.getName().substring(0, 3))) {
				continue;
			}
			// Setter name to JSON key: setUserName gives "userName" normally, and "UserName" when
			// strict keeps the case of the fourth letter.
			String key = method.getName().substring(4);
			String temp = "";
			if (strict) {
				temp = method.getName().substring(3, 4);
			} else {
				temp = method.getName().substring(3, 4).toLowerCase();
			}
			key = new StringBuffer().append(temp).append(key).toString();
			try {
				// Each value is passed as its String form, so only setters taking a single String
				// succeed; other setters, and keys missing from the JSON, are skipped.
				method.invoke(t, String.valueOf(json.get(key)));
			} catch (Exception e) {
				continue;
			}
		}
		return t;
	}

	public static <T>JSONObject parseObject(T selfEntity) {
		JSONObject json = new JSONObject();
		Field[] declaredFields = selfEntity.getClass().getDeclaredFields();
		for (int i = 0; i < declaredFields.length; i++) {
			Field declaredField = declaredFields[i];
			declaredField.setAccessible(true);
			if (Modifier.isStatic(declaredField.getModifiers()))
				continue;
			try {
				json.put(declaredField.getName(), declaredField.get(selfEntity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	public static List<String> parseListString(String stringList) {
        List<String> list = new ArrayList<String>();
        // Example: ["a","b"] becomes a,b and then the list [a, b]; spaces after commas are kept,
        // and "[]" gives a list holding one empty string.
        stringList = stringList.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\\"", "");
        String[] parts = stringList.split(",");
        for (String s:parts) {
            list.add(s);
        }
        return list;
    }
}
