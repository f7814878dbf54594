/*
 * Holds one immutable native answer to a page and turns it into the JSON the page reads: ret, msg
 * and, when set, data. The factory methods fix the usual codes: success is 0 with msg "success",
 * and fail is -1 with "fail" unless the caller gives others. toString returns that JSON, which
 * JsSdkBridge pastes straight into the callback script.
 */
package com.ximalaya.ting.android.hybridview;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The answer a native action gives a page: a code (0 is success), a message and optional data.
 */
public class NativeResponse {
    private final long code;
    private final String msg;
    private final Object data;
    /** Data given as a string stays a string; otherwise a JSON string is sent as JSON. */
    private final boolean stringType;

    public NativeResponse(long code, String msg) {
        this(code, msg, null);
    }

    public NativeResponse(long code, String msg, Object data) {
        this(code, msg, data, 0);
    }

    /**
     * Only stringType 1 keeps string data as text; any other value lets toJson try to read it as
     * JSON.
     */
    public NativeResponse(long code, String msg, Object data, int stringType) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.stringType = stringType == 1;
    }

    public static NativeResponse success() {
        return new NativeResponse(0, "success", null);
    }

    public static NativeResponse success(Object data) {
        return new NativeResponse(0, "success", data);
    }

    public static NativeResponse success(Object data, int stringType) {
        return new NativeResponse(0, "success", data, stringType);
    }

    public static NativeResponse success(long code, Object data) {
        return new NativeResponse(code, "success", data);
    }

    public static NativeResponse fail() {
        return new NativeResponse(-1, "fail", null);
    }

    public static NativeResponse fail(long code, String msg) {
        return new NativeResponse(code, msg, null);
    }

    public long getErrno() {
        return code;
    }

    public String getErrmsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    /** The JSON the page receives: ret, msg and data. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", code);
            json.put("msg", msg);
            // String data is read as JSON unless stringType was set, so "{\"a\":1}" reaches the
            // page as an object and "12" as a number; if parsing throws, the text is sent as it
            // is.
            if (data instanceof String && !stringType) {
                json.put("data", parse((String) data));
            } else if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            // A put that fails is printed and skipped, so the page still gets whatever was added
            // before it.
            e.printStackTrace();
        }
        return json;
    }

    private static Object parse(String text) {
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            return text;
        }
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
