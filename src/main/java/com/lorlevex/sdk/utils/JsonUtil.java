/*
 * Converts objects to and from JSON with one shared Gson instance.
 */
package com.lorlevex.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Gives null for text that is not JSON of that class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            DebugLog.log("JsonUtil.fromJson => " + e.getLocalizedMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
