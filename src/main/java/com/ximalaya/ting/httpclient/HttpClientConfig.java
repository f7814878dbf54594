package com.ximalaya.ting.httpclient;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Settings of HttpClient: the OkHttpClient that sends the requests and the sizes of the response
 * cache (memory in UTF-16 units of url and body, disk in bytes of the database file).
 */
public class HttpClientConfig {

    final Context context;
    final OkHttpClient okHttpClient;
    final int memoryCacheSize;
    final int diskCacheSize;

    private HttpClientConfig(Builder builder) {
        context = builder.context.getApplicationContext() != null
                ? builder.context.getApplicationContext() : builder.context;
        okHttpClient = builder.okHttpClient != null ? builder.okHttpClient : new OkHttpClient();
        memoryCacheSize = builder.memoryCacheSize;
        diskCacheSize = builder.diskCacheSize;
    }

    public static HttpClientConfig createDefault(Context context) {
        return new Builder(context).build();
    }

    public static class Builder {
        private final Context context;
        private OkHttpClient okHttpClient;
        private int memoryCacheSize = 1024 * 1024;
        private int diskCacheSize = 10 * 1024 * 1024;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /** The same as okHttpClient, under the name some callers use. */
        public Builder httpClient(OkHttpClient okHttpClient) {
            return okHttpClient(okHttpClient);
        }

        public HttpClientConfig build() {
            return new HttpClientConfig(this);
        }
    }
}
