package com.ximalaya.ting.httpclient;

import com.ximalaya.ting.httpclient.internal.CacheManager;
import com.ximalaya.ting.httpclient.internal.db._Request;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests through the configured OkHttpClient. A request may carry a CacheControl: then a
 * fresh cached answer for the same url, params and headers is given before the network
 * (IMMEDIATELY) or when the network fails (ON_ERROR), and a successful answer is stored.
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    private OkHttpClient okHttpClient;
    private CacheManager cacheManager;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(HttpClientConfig config) {
        okHttpClient = config.okHttpClient;
        if (cacheManager == null) {
            cacheManager = new CacheManager(config.context, config.memoryCacheSize, config.diskCacheSize);
        }
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public RequestBuilder url(String url) {
        if (okHttpClient == null) {
            throw new IllegalStateException("HttpClient is not initialized");
        }
        return new RequestBuilder(url);
    }

    public class RequestBuilder {
        private final String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private MultipartBody.Builder multipart;
        private CacheControl cacheControl;

        RequestBuilder(String url) {
            this.url = url;
        }

        public RequestBuilder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** Adds a multipart part; a null fileName sends it as a plain form field. */
        public RequestBuilder addContent(String name, String fileName, byte[] content) {
            if (multipart == null) {
                multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            }
            multipart.addFormDataPart(name, fileName,
                    RequestBody.create(content, MediaType.parse("application/octet-stream")));
            return this;
        }

        public RequestBuilder cacheControl(CacheControl cacheControl) {
            this.cacheControl = cacheControl;
            return this;
        }

        public Response getImmediately() throws IOException {
            return execute(false);
        }

        public Response postImmediately() throws IOException {
            return execute(true);
        }

        private Response execute(boolean post) throws IOException {
            CacheControl cc = cacheControl;
            if (cc != null && !cc.forceNetwork && cc.readCacheWhen == CacheControl.ReadCacheWhen.IMMEDIATELY) {
                Response cached = fromCache(cc);
                if (cached != null) {
                    return cached;
                }
            }
            Request.Builder builder = new Request.Builder().url(url).headers(Headers.of(headers));
            if (post) {
                if (multipart != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        multipart.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                    builder.post(multipart.build());
                } else {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                    builder.post(form.build());
                }
            } else {
                okhttp3.HttpUrl.Builder urlBuilder = okhttp3.HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                builder.url(urlBuilder.build());
            }
            Response response;
            try {
                response = okHttpClient.newCall(builder.build()).execute();
            } catch (IOException e) {
                if (cc != null && cc.readCacheWhen == CacheControl.ReadCacheWhen.ON_ERROR) {
                    Response cached = fromCache(cc);
                    if (cached != null) {
                        return cached;
                    }
                }
                throw e;
            }
            if (cc == null || !response.isSuccessful()
                    || (cc.headerFilter != null && !cc.headerFilter.matches(params, headers))) {
                return response;
            }
            ResponseBody body = response.body();
            MediaType type = body == null ? null : body.contentType();
            String text = body == null ? "" : body.string();
            Map<String, String> responseHeaders = new LinkedHashMap<>();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            cacheManager.update(url, params, headers, response.code(), text, responseHeaders, cc);
            return response.newBuilder().body(ResponseBody.create(text, type)).build();
        }

        private Response fromCache(CacheControl cc) {
            _Request cached = cacheManager.query(url, params, headers, cc);
            if (cached == null) {
                return null;
            }
            Headers.Builder headersBuilder = new Headers.Builder();
            if (cached.getResponseHeaders() != null) {
                for (Map.Entry<String, String> entry : cached.getResponseHeaders().entrySet()) {
                    headersBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            return new Response.Builder()
                    .request(new Request.Builder().url(url).build())
                    .protocol(Protocol.HTTP_1_1)
                    .code(cached.getResponseCode())
                    .message("cache")
                    .headers(headersBuilder.build())
                    .body(ResponseBody.create(cached.getResponseBody() == null ? "" : cached.getResponseBody(),
                            MediaType.parse("text/plain")))
                    .build();
        }
    }
}
