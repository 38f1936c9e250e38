package com.elvonia.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Gson in both directions: null fields are left out, primitives are written as they are.
 */
public class JsonSerializer {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return json == null ? null : GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(JSONObject json, Class<T> cls) {
        return json == null ? null : fromJson(json.toString(), cls);
    }
}
