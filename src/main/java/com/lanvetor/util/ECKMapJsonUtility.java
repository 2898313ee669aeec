package com.lanvetor.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between org.json objects and the plain Map/List trees the chat code reads with ECKSafe.
 */
public class ECKMapJsonUtility {

    /**
     * Nested objects become HashMaps and arrays become Lists, all mutable; JSON null becomes null.
     * Numbers stay as org.json parsed them (Integer, Long or Double).
     */
    public static Map<String, Object> mapForJsonObject(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, valueForJson(jsonObject.opt(key)));
        }
        return map;
    }

    public static Map<String, Object> mapForJsonString(String jsonString) throws JSONException {
        return mapForJsonObject(new JSONObject(jsonString));
    }

    /**
     * Map values become JSONObjects and List (any Collection) values JSONArrays, converted all the
     * way down; JSONObject and JSONArray values are kept as they are, null becomes JSON null. A
     * null map gives an empty object.
     */
    public static JSONObject jsonObjectForMap(Map<String, ?> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (map == null) {
            return jsonObject;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            jsonObject.put(entry.getKey(), jsonForValue(entry.getValue()));
        }
        return jsonObject;
    }

    private static Object valueForJson(Object value) {
        if (value instanceof JSONObject) {
            return mapForJsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(valueForJson(array.opt(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Object jsonForValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            return jsonObjectForMap((Map<String, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(jsonForValue(item));
            }
            return array;
        }
        return value;
    }
}
