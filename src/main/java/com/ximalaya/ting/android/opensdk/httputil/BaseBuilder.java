package com.ximalaya.ting.android.opensdk.httputil;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the SDK's requests: GET with query params, POST and PUT as a form or as a text body of
 * a given media type. A url that cannot be parsed fails with XimalayaException.
 */
public class BaseBuilder {

    /** Longest url the SDK sends, in characters. */
    public static final int URL_MAX_LENGTH = 8 * 1024;
    /** Code of a request that cannot be built. */
    private static final int ERROR_CODE_BUILD = 1001;

    private static HttpUrl parse(String url) throws XimalayaException {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new XimalayaException(ERROR_CODE_BUILD, "invalid url: " + url);
        }
        return httpUrl;
    }

    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return form.build();
    }

    private static RequestBody text(String body, String mediaType) {
        return RequestBody.create(body == null ? "" : body, MediaType.parse(mediaType));
    }

    public static Request.Builder urlGet(String url) throws XimalayaException {
        return new Request.Builder().url(parse(url)).get();
    }

    public static Request.Builder urlGet(String url, Map<String, String> params) throws XimalayaException {
        HttpUrl.Builder builder = parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(builder.build()).get();
    }

    public static Request.Builder urlPost(String url, Map<String, String> params) throws XimalayaException {
        return new Request.Builder().url(parse(url)).post(form(params));
    }

    public static Request.Builder urlPost(String url, String body, String mediaType) throws XimalayaException {
        return new Request.Builder().url(parse(url)).post(text(body, mediaType));
    }

    public static Request.Builder urlPut(String url, Map<String, String> params) throws XimalayaException {
        return new Request.Builder().url(parse(url)).put(form(params));
    }

    public static Request.Builder urlPut(String url, String body, String mediaType) throws XimalayaException {
        return new Request.Builder().url(parse(url)).put(text(body, mediaType));
    }
}
