/*
 * Rewrites each request URL through a UrlTransformer and sends it down the OkHttp chain. It issues
 * one follow-up request when the response ended at another URL with another method.
 */
package com.ximalaya.qiqi.android.service.interceptor;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.UrlTransformer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkRequestInterceptor implements Interceptor {

    private UrlTransformer mUrlTransformer;

    /**
     * Must be called before the first intercept, which dereferences the transformer without a null
     * check; returns this for chaining.
     */
    public NetworkRequestInterceptor setUrlTransformer(@NonNull UrlTransformer urlTransformer) {
        mUrlTransformer = urlTransformer;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request realRequest = request.newBuilder()
                .url( mUrlTransformer.transform( request.url().toString() ) ).build();
        Response response;
        try {
            response = chain.proceed( realRequest );
        } catch ( NullPointerException e ) {
            // an NPE from the SSL layer is reported as an IOException
            throw new IOException("ssl_session == null");
        }

        // Both the URL and the method must differ, as when a POST is redirected to a GET at a new
        // URL. The follow-up keeps the rewritten request's method, headers and body but targets
        // the final URL.
        if ( !realRequest.url().equals( response.request().url() )
                && !response.request().method().equals( realRequest.method() )) {
            Request realRequest2 = realRequest.newBuilder().url( response.request().url() ).build();
            // Releases the first response before the second request is sent.
            response.close();
            return chain.proceed( realRequest2 );
        } else {
            return response;
        }
    }
}
