// Stand-in for the speech evaluation SDK's JSON helper (com.xs.utils.JsonUtils, not served):
// reads the entry config with Gson; text that is no such JSON gives null.
package com.xs.utils;

import com.core.entity.BasicUrlsEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {

    /** The flag is the SDK's own option and changes nothing here. */
    public static BasicUrlsEntity parseBasicJson(String json, boolean flag) {
        try {
            return new Gson().fromJson(json, BasicUrlsEntity.class);
        } catch (JsonParseException e) {
            LocalLog.w("JsonUtils", "parseBasicJson: " + e.getMessage());
            return null;
        }
    }
}
