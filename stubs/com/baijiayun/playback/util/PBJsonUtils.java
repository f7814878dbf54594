// Stand-in for the playback SDK's (com.baijiayun) JSON helper, over Gson.
package com.baijiayun.playback.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class PBJsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parseString(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toString(Object value) {
        return GSON.toJson(value);
    }
}
