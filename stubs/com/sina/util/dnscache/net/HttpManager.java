// Stand-in for the DNS cache library's HttpManager (com.sina.util.dnscache.net), which is not
// served: the small HTTP helper through which the cache asks its servers, here over OkHttp.
package com.sina.util.dnscache.net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** GET with query parameters and headers (either may be null; a null header value is left out); the caller closes the response. */
    public Response get(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return client.newCall(builder.build()).execute();
    }

    /** The body of a successful GET, or null for an error answer. */
    public String getString(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        try (Response response = get(url, params, headers)) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        }
    }

    /** POSTs a JSON body; the answer is not read. */
    public void post(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")))
                .build();
        client.newCall(request).execute().close();
    }
}
