/*
 * Parses JSON text into a given class with one shared Gson instance, which is thread-safe.
 */
package com.renvarel.util;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** Parses the JSON into an object of the class; throws JsonSyntaxException on bad JSON. */
    public static <T> T toBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
