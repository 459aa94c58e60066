/*
 * Shares one default Gson instance, which is thread-safe, among all callers.
 */
package com.lanlatra.basic.util;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
