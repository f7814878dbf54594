package com.ximalaya.ting.android.hybridview.provider.http.datastruct;

import com.ximalaya.ting.android.hybridview.NativeResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a page's HTTP request: status code and body; a body of string type (the extra
 * flag) is passed as text, otherwise parsed as JSON where it can be.
 */
public class HttpNatvieResponse extends NativeResponse {

    public HttpNatvieResponse(long ret, int statusCode, String message, String body) {
        super(ret, message, data(statusCode, parse(body)));
    }

    public HttpNatvieResponse(long ret, int statusCode, String message, String body, int stringType) {
        super(ret, message, data(statusCode, body));
    }

    private static Object parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return body;
        }
    }

    private static JSONObject data(int statusCode, Object body) {
        JSONObject data = new JSONObject();
        try {
            data.put("statusCode", statusCode);
            data.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
