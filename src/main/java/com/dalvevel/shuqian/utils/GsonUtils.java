/*
 * Converts between JSON text and objects through one shared Gson instance.
 */
package com.dalvevel.shuqian.utils;

import com.google.gson.Gson;

import java.util.List;

/**
 * JSON to beans and back; null or "" gives null.
 */
public class GsonUtils {
    /**
     * A Gson instance holds no per-call state, so one instance serves every caller and thread.
     */
    private static final Gson GSON = new Gson();

    public static <T> T json2Bean(String json, Class<T> clazz) {
        // Malformed JSON throws Gson's JsonSyntaxException.
        return GSON.fromJson(json, clazz);
    }

    public static String bean2Json(Object bean) {
        return GSON.toJson(bean);
    }

    public static String ListToJson(List<?> list) {
        return GSON.toJson(list);
    }
}
