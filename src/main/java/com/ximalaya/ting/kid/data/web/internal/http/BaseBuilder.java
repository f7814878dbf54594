/*
 * Static helpers that turn a URL plus a map, POJO, form values, JSON string or gzip bytes into an
 * OkHttp Request.Builder. GET parameters are put into the query string, and POST bodies are JSON
 * unless a form type is asked for. The builders come back without headers, so callers such as
 * HttpClient add the cookie and User-Agent before building the request.
 */
package com.ximalaya.ting.kid.data.web.internal.http;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BaseBuilder {

    private static final Gson GSON = new Gson();
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Appends the parameters as "?query" only when the map has entries; a null or empty map leaves
     * the URL as given.
     */
    public static Request.Builder get(String url, Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            url += "?" + toHttpParams(map);
        }
        return new Request.Builder().url(url);
    }

    public static Request.Builder postGzip(String url, byte[] gzip, String contentType) {
        return new Request.Builder().url(url).post(RequestBody.create(MediaType.parse(contentType), gzip));
    }

    public static Request.Builder post(String url, Map<String, Object> map) {
        Request.Builder builder = new Request.Builder().url(url);
        if (map != null) {
            builder.post(RequestBody.create(MEDIA_TYPE_JSON, toJsonString(map)));
        } else {
            // A null map still makes a POST, with an empty body typed as JSON.
            builder.post(RequestBody.create(MEDIA_TYPE_JSON, ""));
        }
        return builder;
    }

    public static Request.Builder post(String url, Object pojo) {
        return new Request.Builder().url(url).post(RequestBody.create(MEDIA_TYPE_JSON, GSON.toJson(pojo)));
    }

    public static Request.Builder postFormBody(String url, Map<String, String> formValues) {
        FormBody.Builder builder = new FormBody.Builder();
        if (formValues != null) {
            for (Map.Entry<String, String> entry : formValues.entrySet()) {
                // Entries with a null or empty value are dropped, so the form only carries
                // non-empty fields.
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(builder.build());
    }

    public static Request.Builder post(String url, String json) {
     return post(url,json,false);
    }

    /**
     * With needFormType the same string is sent as x-www-form-urlencoded, so the caller must
     * already have it in "a=1&b=2" form.
     */
    public static Request.Builder post(String url,String json,boolean needFormType) {
        return new Request.Builder().url(url).post(RequestBody.create(needFormType?MEDIA_TYPE_TEXT:MEDIA_TYPE_JSON, json));
    }

    public static String toJsonString(Map<String, Object> map) {
        return GSON.toJson(map);
    }

    /**
     * Keys are sorted by the TreeMap copy, and values are added through their toString without URL
     * encoding. For example {b=2, a=1} gives "a=1&b=2", and a null value shows as "null". An empty
     * map gives "".
     */
    public static String toHttpParams(Map<String, ?> map) {
        StringBuffer sb = new StringBuffer();
        Map<String, Object> paramsMap = new TreeMap<>();
        paramsMap.putAll(map);
        Set<Map.Entry<String, Object>> set = paramsMap.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        // Strips the trailing "&" left by the loop; on an empty map there is nothing to strip.
        if (!map.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static String splitUrl(String url, Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            return url + "?" + toHttpParams(map);
        } else {
            return url;
        }
    }

    /**
     * Unlike splitUrl, this joins with "&", so it only fits a URL that already has a query string.
     */
    public static String cutUrl(String url, Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            return url + "&" + toHttpParams(map);
        } else {
            return url;
        }
    }

}
