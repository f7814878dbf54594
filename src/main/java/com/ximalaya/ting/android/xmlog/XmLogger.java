package com.ximalaya.ting.android.xmlog;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's log channel: each record carries a type and a sub-type and is written to the system log
 * under the tag {@code XmLogger}, as "type|subType|content".
 */
public class XmLogger {
    private static final String TAG = "XmLogger";

    public static void log(String type, String subType, String content) {
        Log.i(TAG, type + "|" + subType + "|" + content);
    }

    public static void log(String type, String subType, Map<String, String> values, String uuid) {
        JSONObject content = new JSONObject(values);
        try {
            content.put("uuid", uuid);
        } catch (JSONException ignored) {
            // a String key and value always fit
        }
        log(type, subType, content.toString());
    }

    public static void log(Builder builder) {
        log(builder.type, builder.subType, builder.content.toString());
    }

    public static void log(String content) {
        Log.i(TAG, content);
    }

    /** One record: its type, sub-type and the key/value pairs of its content. */
    public static class Builder {
        final String type;
        final String subType;
        final JSONObject content = new JSONObject();

        private Builder(String type, String subType) {
            this.type = type;
            this.subType = subType;
        }

        public static Builder buildLog(String type, String subType) {
            return new Builder(type, subType);
        }

        public Builder put(String key, Object value) {
            try {
                content.put(key, value);
            } catch (JSONException ignored) {
                // a non-finite number is left out
            }
            return this;
        }

        public Builder putString(String key, String value) {
            return put(key, value);
        }

        public Builder putInt(String key, int value) {
            return put(key, value);
        }

        public Builder build() {
            return this;
        }

        public String getDebugLog() {
            return type + "|" + subType + "|" + content;
        }
    }
}
