/*
 * Rewrites the URL of every media HTTP connection through the data source transformer held by
 * ContextHolder, then opens the connection through the base interceptor. All other request
 * settings are passed on unchanged.
 */
package com.ximalaya.ting.kid.xmplayeradapter.utils;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.ximalaya.ting.exoplayer.Interceptor;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayerInterceptor extends Interceptor {
    @Override
    public HttpURLConnection makeConnection(URL url, int requestMethod, byte[] postBody, long positionOffset, long length, boolean allowGzip, boolean allowCrossProtocolRedirects, boolean followRedirects, int connectTimeoutMs, int readTimeoutMs, HttpDataSource.RequestProperties customRequestProperties, HttpDataSource.RequestProperties defaultRequestProperties, String userAgent) throws IOException {
        // The transformed string is parsed into a new URL. If it is not a valid URL,
        // MalformedURLException, which is an IOException, propagates to the caller.
        return super.makeConnection(new URL(ContextHolder.getDataSourceTransformer().
                        transform(url.toString())),
                requestMethod,
                postBody,
                positionOffset, length, allowGzip, allowCrossProtocolRedirects, followRedirects, connectTimeoutMs, readTimeoutMs, customRequestProperties, defaultRequestProperties, userAgent);
    }
}
