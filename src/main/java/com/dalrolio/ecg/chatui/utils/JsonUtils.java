package com.dalrolio.ecg.chatui.utils;

import com.google.gson.Gson;

/**
 * JSON through one shared Gson instance (Gson is thread-safe).
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Throws Gson's JsonSyntaxException on malformed text; null or empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
