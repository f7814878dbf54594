/*
 * Sends each OkHttp request first through the idc addresses cached by DnsCache, and falls back to
 * the request's own URL. intercept checks DnsCache.canQuery, then hands off to tryIdcRequests,
 * which walks the cached DomainUrl list in order and reports back through a two-slot Throwable
 * array. Slot 0 keeps the last exception from a proceed call. Slot 1 is set only when no idc
 * entries exist. Only that marker, or a cache that can't be queried, sends intercept to its plain
 * chain.proceed path; otherwise the idc result is returned or turned into an IOException.
 */
package dnscache;

import androidx.annotation.NonNull;

import com.sina.util.dnscache.model.DomainInfoWrapper;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 优先使用dns解析出的idc地址请求，不可用时回退到原始地址
 */
public class DnsFailoverInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final Throwable[] error = new Throwable[2];
        error[0] = null;
        error[1] = null;

        final Response[] responses = {null};
        final Request request = chain.request();
        final HttpUrl httpUrl = request.url();
        String url = httpUrl.toString();        //resolvedCurrentUrl
        String curHost = httpUrl.host();

        if (DnsCache.getInstance().canQuery()) {
            //query try idcs, if success, then break and return
            responses[0] = tryIdcRequests(url, chain, request, curHost, error);
            // A null slot 1 means idc entries existed, so the outcome is final even if every
            // attempt failed: a null response becomes an IOException carrying the last error, or a
            // fixed message, plus the URL.
            if (error[1] == null) {
                if (responses[0] == null) {
                    if (error[0] != null) {
                        throw new IOException(error[0].toString() + "  URL:" + url);
                    } else {
                        throw new IOException("application interceptor returned null  URL:" + url);
                    }
                } else {
                    return responses[0];
                }
            }
        }

        boolean requestSuccess = false;
        try {
            // Reached when the cache can't be queried or holds no entries for the URL; the request
            // goes to its own URL with no Host override.
            Request.Builder builder = request.newBuilder();
            builder.url(httpUrl);
            Response res = chain.proceed(builder.build());
            requestSuccess = true;
            return res;
        } finally {
            if (!requestSuccess && responses[0] != null) {
                try {
                    responses[0].close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final Response tryIdcRequests(String resolvedCurrentUrl, Chain chain,
                                         Request request, String curHost, Throwable[] error) {

        List<DomainUrl> domainUrls;
        Response curResponse = null;
        boolean isIdcNull = false;

        DomainInfoWrapper domainInfoWrapper = DnsCache.getInstance().getDomainInfo(resolvedCurrentUrl);
        if (domainInfoWrapper == null || domainInfoWrapper.domainInfos == null ||
            domainInfoWrapper.domainInfos.size() <= 0) {
            isIdcNull = true;
        } else {
            domainUrls = domainInfoWrapper.domainInfos;
            int idx = 0;
            for (DomainUrl domainUrl : domainUrls) {
                idx++;
                try {
                    Request.Builder builder = request.newBuilder();
                    builder.url(domainUrl.resolvedUrl);
                    builder.header("Host", domainUrl.connectHost);
                    // From the second entry on, each attempt carries this extra header; the first
                    // attempt does not.
                    if (idx > 1) {
                        builder.header("xi-re", "true");
                    }
                    curResponse = chain.proceed(builder.build());
                } catch (Throwable s) {
                    error[0] = s;
                    DnsCache.getInstance().updateIp(domainUrl.host, System.currentTimeMillis(), curHost);
                    continue;
                }
                if (curResponse == null) {
                    continue;
                }
                // Any non-null response ends the loop. An unsuccessful one is still returned,
                // after reporting the host through updateIp, so later entries are not tried.
                if (curResponse.isSuccessful())
                    return curResponse;
                DnsCache.getInstance().updateIp(domainUrl.host, System.currentTimeMillis(), curHost);
                return curResponse;
            }
        }

        if (isIdcNull) {
            error[1] = new Exception("idc_is_null");
            return null;
        }
        // Every entry threw or yielded null, so one last attempt goes to resolvedCurrentUrl with
        // the original host. If that also throws, null is returned and slot 0 keeps the exception.
        try {
            Request.Builder builder = request.newBuilder();
            builder.url(resolvedCurrentUrl);
            builder.header("Host", curHost);
            curResponse = chain.proceed(builder.build());
        } catch (Throwable ee) {
            error[0] = ee;
        }
        return curResponse;
    }
}
