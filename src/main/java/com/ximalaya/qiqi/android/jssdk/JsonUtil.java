package com.ximalaya.qiqi.android.jssdk;

import com.google.gson.Gson;

/**
 * Turns request params into a JSON string and hands it on.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    public interface IResult {
        void execute(String json);
    }

    private JsonUtil() {
    }

    /** Null params give "{}". */
    public static void toJson(Object params, IResult result) {
        String json = params == null ? "{}" : GSON.toJson(params);
        if (result != null) {
            result.execute(json);
        }
    }
}
