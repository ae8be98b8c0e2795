/*
 * Hands out one lazily created Gson through a synchronized getInstance and forwards JSON
 * conversion in both directions to it.
 */
package com.android.launcher3.gdtbanner;

import com.google.gson.Gson;

/**
 * One shared Gson instance. fromJson returns null for empty text and throws on malformed JSON.
 */
public class GsonUtil {
    private static GsonUtil instance;
    private Gson gson;

    private GsonUtil() {
        gson = new Gson();
    }

    public static synchronized GsonUtil getInstance() {
        if (instance == null) {
            instance = new GsonUtil();
        }
        return instance;
    }

    /**
     * Only a plain Class fixes the result type, so a generic type such as List<T> loses its
     * element type here.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
