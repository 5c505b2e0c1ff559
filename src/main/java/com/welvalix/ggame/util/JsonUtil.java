/*
 * Serializes a map to a JSON string, using a new Gson each call.
 */
package com.welvalix.ggame.util;

import com.google.gson.Gson;

import java.util.Map;

/**
 * JSON helpers.
 */
public class JsonUtil {

    public static String mapToJsonString(Map<String, Object> map) {
        return new Gson().toJson(map);
    }
}
