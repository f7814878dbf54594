package com.ximalaya.ting.android.xmnetmonitor.core;

import com.ximalaya.ting.android.apm.XmApm;

import java.io.IOException;
import java.net.Inet6Address;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands the outcome of each request to the network error module (XmApm "networkerror"): its url
 * without the query, the IP type, the status code and, for a failure, its message. A request
 * that throws is recorded with code -1 and the exception; at Level.BODY an error response is
 * recorded with the start of its body as the message.
 */
public class NetworkMonitorInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, BODY }

    private static volatile Level level = Level.BASIC;

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Connection connection = chain.connection();
        int ipType = connection != null && connection.route().socketAddress().getAddress() instanceof Inet6Address ? 6 : 4;
        String url = request.url().newBuilder().query(null).build().toString();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            record(url, ipType, -1, e.toString());
            throw e;
        }
        String message = null;
        if (!response.isSuccessful() && level == Level.BODY) {
            message = response.peekBody(512).string();
        }
        record(url, ipType, response.code(), message);
        return response;
    }

    private static void record(String url, int ipType, int code, String message) {
        if (level == Level.NONE) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("ipType", ipType);
        data.put("code", code);
        data.put("errorMessage", message);
        XmApm.getInstance().postApmData("networkerror", data);
    }
}
