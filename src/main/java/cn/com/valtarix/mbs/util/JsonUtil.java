package cn.com.valtarix.mbs.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.brinevik.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * create json object from text
     *
     * @param text json string
     *
     * @return json object
     */
    public static JSONObject toJsonObject(String text) {
        // Returns null for null input, for text not wrapped in braces, and for text that fails to
        // parse.
        JSONObject json = null;
        try {
            // No trimming is done, so text with leading or trailing whitespace is rejected, e.g. "
            // {}" gives null.
            if (text.startsWith("{") && text.endsWith("}")) {
                json = new JSONObject(text);
            }
        } catch (Exception e) {
            Logger.error("JSONUtil", "getJSONObject: ", e);
        }
        return json;
    }

    /**
     * create json array from text
     *
     * @param text json string
     *
     * @return json array
     */
    public static JSONArray toJsonArray(String text) {
        // Returns null when the text does not parse as an array.
        JSONArray json = null;
        try {
            json = new JSONArray(text);
        } catch (Exception e) {
            Logger.error("JSONUtil", "getJSONArray: ", e);
        }
        return json;
    }

    /**
     * 转换为JSON字符串
     */
    public static String toJsonString(Map map) {
        try {
            // Returns null if the map cannot be converted.
            return new JSONObject(map).toString();
        } catch (Exception e) {
            Logger.error("JSONUtil", "getJSON: ", e);
            return null;
        }
    }

    /**
     * get int value from json object
     *
     * @param json         json object
     * @param name         the key to find
     * @param defaultValue the default value
     *
     * @return int value
     */
    public static int optIntValue(JSONObject json, String name, int defaultValue) {
        // Gives defaultValue when json is null or the key is missing or not convertible to an int.
        int result = defaultValue;
        if (!isNullJson(json)) {
            try {
                result = json.optInt(name, defaultValue);
            } catch (Exception e) {
                Logger.error("JSONUtil", "optString: ", e);
            }
        }

        return result;
    }

    /**
     * get string value from json object text
     *
     * @param text json text
     * @param name the key to find
     * @return string value
     */
    public static String optStringFromJsonText(String text, String name) {
        // Text that is unparsable or not brace-wrapped gives "".
        JSONObject json = JsonUtil.toJsonObject(text);
        return optStringValue(json, name);
    }


    /**
     * get string value from json object
     *
     * @param json json object
     * @param key  the key to find
     *
     * @return string value
     */
    public static String optStringValue(JSONObject json, String key) {
        // Returns "" for a null object; a missing key also gives "" through optString.
        if (!isNullJson(json)) {
            try {
                return json.optString(key);
            } catch (Exception e) {
                Logger.error("JSONUtil", "optString: ", e);
            }
        }
        return "";
    }

    /**
     * put value to json object
     *
     * @param json  the target json
     * @param key   the key to put
     * @param value the value to put
     */
    public static void putValue(JSONObject json, String key, Object value) {
        // A null object is silently ignored, so the value is dropped.
        if (!isNullJson(json)) {
            try {
                json.put(key, value);
            } catch (Exception e) {
                Logger.error("JSONUtil", "putValue: ", e);
            }
        }
    }

    public static HashMap<String, String> jsonToMap(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject o = new JSONObject(json);
            // Every value becomes a string via optString, so nested objects and arrays become
            // their JSON text.
            Iterator keys = o.keys();
            while(keys.hasNext()){
                String key = (String)keys.next();
                String value = o.optString(key);
                map.put(key, value);
            }

        } catch (Exception e) {
            // On a parse failure, the map is returned with whatever was added so far, usually
            // empty.
            Logger.error("JSONUtil", "jsonToMap: ", e);
        }
        return map;
    }

    /**
     * is empty for json object
     *
     * @param json object
     *
     * @return is null
     */
    public static boolean isNullJson(JSONObject json) {
        // Checks only for null; an empty object {} counts as not null.
        return json == null;
    }
}
