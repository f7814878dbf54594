/*
 * Sends each request to the URL the rewriter produces. When a followed redirect changed both the
 * URL and the method, it resends the rewritten request, with its original method and body, to the
 * final URL. setRewriter must be called before any request, because intercept uses the rewriter
 * without a null check.
 */
package app.cdn;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptor implements Interceptor {

    public UrlRewriter rewriter;

    public RedirectInterceptor setRewriter(@NonNull UrlRewriter rewriter) {
        this.rewriter = rewriter;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest = request.newBuilder()
                .url(rewriter.rewrite(request.url().toString()))
                .build();

        Response response;
        try {
            response = chain.proceed(newRequest);
        } catch (NullPointerException e) {
            // Report a missing SSL session as an I/O failure.
            throw new IOException("ssl_session == null");
        }

        if (!newRequest.url().equals(response.request().url())
                && !response.request().method().equals(newRequest.method())) {
            Request request302 = newRequest.newBuilder()
                    .url(response.request().url())
                    .build();
            // The first response is closed before the resend so that its connection is released.
            response.close();
            return chain.proceed(request302);
        } else {
            return response;
        }

    }

}
