/*
 * Holds one cached HTTP exchange, meaning a row of the request table plus the params and headers
 * it was sent with, and builds it from a Cursor. convert reads a single row and parses the
 * response_headers column as a JSON object. It does not fill the request params and headers, which
 * stay null until their setters run. Those two setters turn values of any type into strings.
 * getBytes gives a size used to weigh the object.
 */
package com.ximalaya.ting.httpclient.internal.db;

import android.database.Cursor;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One cached response: a row of the request table plus the request params and headers it was
 * fetched with.
 */
public class _Request {

    /**
     * Row id. Only convert sets it, since there is no setter.
     */
    private int id;
    private String url;
    private Map<String, String> requestParams;
    private Map<String, String> requestHeaders;
    private int responseCode;
    private String responseBody;
    private Map<String, String> responseHeaders;
    private long updateTime;

    /**
     * Reads the first row of the cursor, or returns null when there is none.
     */
    public static _Request convert(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // The cursor is closed on every path after the null check, including when
        // getColumnIndexOrThrow throws for a missing column, so callers must not use the cursor
        // afterwards.
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            _Request request = new _Request();
            request.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            request.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            request.responseCode = cursor.getInt(cursor.getColumnIndexOrThrow("response_code"));
            request.responseBody = cursor.getString(cursor.getColumnIndexOrThrow("response_body"));
            request.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_time"));
            String headers = cursor.getString(cursor.getColumnIndexOrThrow("response_headers"));
            Map<String, String> map = new HashMap<>();
            // A null column gives an empty map. Text that is not a JSON object makes the
            // constructor throw, which is caught, so the map also stays empty. A non-string value
            // is stored in string form by optString; for example, {"Age":60} gives "60".
            if (headers != null) {
                try {
                    JSONObject json = new JSONObject(headers);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, json.optString(key));
                    }
                } catch (Exception ignored) {
                }
            }
            request.responseHeaders = map;
            return request;
        } finally {
            cursor.close();
        }
    }

    /**
     * Weight of this entry in the memory cache: the length of its url and body.
     */
    public int getBytes() {
        int size = url == null ? 0 : url.length();
        if (responseBody != null) {
            size += responseBody.length();
        }
        return Math.max(size, 1);
    }

    /**
     * Copies into a new HashMap and converts each value with String.valueOf, so 3 becomes "3". A
     * null value stays null rather than becoming "null", and a null map gives null.
     */
    static Map<String, String> toStringMap(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, ?> requestParams) {
        this.requestParams = toStringMap(requestParams);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, ?> requestHeaders) {
        this.requestHeaders = toStringMap(requestHeaders);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Stores the given map as it is, without the conversion that the two request setters apply.
     */
    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
