/*
 * Maps JSON text to a given class through one shared Gson instance.
 */
package me.belrarix;

import com.google.gson.Gson;

public final class JsonMapper {

    private static final Gson GSON = new Gson();

    private JsonMapper() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

}
