/*
 * Reads a string field from a JSONObject, giving null for a null object, a missing key or a JSON
 * null value.
 */
package com.ximalaya.ting.android.loginservice;

import org.json.JSONObject;

public class JsonUtils {

    public static String optStringOrNull(JSONObject object, String key) {
        if (object == null) {
            return null;
        }
        if (object.isNull(key)) {
            return null;
        } else {
            return object.optString(key, null);
        }
    }
}
