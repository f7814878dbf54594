package com.ximalaya.qiqi.android.service.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * we won't cache anything currently, this interceptor is just a placeholder.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Passes the request on unchanged and returns the downstream response as is.
        Request request = chain.request();
        return chain.proceed( request );
    }
}
