package com.tortebex.team.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe readers over org.json. A missing object or key gives "", 0, null or an empty array.
 */
public class JsonUtils {

    /**
     * The "code" of a response body, or -1 when the body is not a JSON object.
     */
    public static int parseResultCode(String result) {
        try {
            return new JSONObject(result).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String parseJsonString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }

    public static int parseJsonInt(JSONObject object, String key) {
        if (object == null) {
            return 0;
        }
        return object.optInt(key, 0);
    }

    public static JSONObject parseJsonObject(JSONObject object, String key) {
        if (object == null) {
            return null;
        }
        return object.optJSONObject(key);
    }

    public static JSONArray parseJsonArray(JSONObject object, String key) {
        JSONArray array = object == null ? null : object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /**
     * A one-pair JSON object as text, e.g. {"nickName":"138..."}.
     */
    public static String generationJSon(String key, String value) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
