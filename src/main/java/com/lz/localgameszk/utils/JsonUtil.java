/*
 * Reads typed values out of an org.json JSONObject and returns the caller's default, or null for
 * arrays, when the object is null or lacks the key.
 */
package com.lz.localgameszk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 取值, 取不到时返回默认值
 */
public class JsonUtil {

    public static int getIntInJson(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null || !jsonObject.has(key)) {
            return defaultValue;
        }
        // optInt also coerces numeric text, so "12" gives 12, while non-numeric text such as "abc"
        // gives the default.
        return jsonObject.optInt(key, defaultValue);
    }

    public static String getStringInJson(JSONObject jsonObject, String key, String defaultValue) {
        // The isNull check keeps a JSON null from coming back as the text "null", which optString
        // would otherwise return.
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.optString(key, defaultValue);
    }

    /**
     * key 不存在或不是数组时返回 null
     */
    public static JSONArray getJSONArrayInJson(JSONObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key)) {
            return null;
        }
        // optJSONArray yields null when the value is not an array.
        return jsonObject.optJSONArray(key);
    }
}
