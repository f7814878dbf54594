/*
 * Replaces the caching headers of responses from a fixed list of CDN hosts, and from any host
 * under .media-c.example, with a max-age of 259200 seconds (three days). Other responses pass
 * through unchanged. The request is always sent first, and only the returned response is changed.
 */
package app.cdn;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CdnCacheInterceptor implements Interceptor {

    public static final String[] cdnHosts = {
            "imgv2.static-a.example",
            "image.static-a.example",
            "img.static-a.example",
            "s1.static-a.example",
            "imgv2cdn.app-b.example",
            "imagecdn.app-b.example",
            "imgcdn.app-b.example",
            "s1cdn.app-b.example",
    };

    /**
     * Matches the whole host exactly and is case-sensitive, so a subdomain of a listed host does
     * not match.
     */
    public final boolean isCdnHost(String host) {
        for (String h : cdnHosts) {
            if (h.equals(host)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        String host = request.url().host();
        if (host.endsWith(".media-c.example") || isCdnHost(host)) {
            return response.newBuilder()
                    .removeHeader("Cache-Control")
                    .removeHeader("Pragma")
                    .header("Cache-Control", "max-age=259200")
                    .build();
        }
        return response;
    }

}
