package com.ximalaya.ting.android.opensdk.httputil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's requests through one shared OkHttpClient, synchronously (doSync) or on OkHttp's
 * threads (doAsync). A request that gets no response fails with ERROR_CODE_DEFALUT.
 */
public class BaseCall {

    /** Code of a request that got no response. */
    public static final int ERROR_CODE_DEFALUT = 604;
    /** Default timeout of a request, in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 10000;

    private static final BaseCall INSTANCE = new BaseCall();

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    public static BaseCall getInstanse() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Response doSync(Request request) throws IOException {
        return okHttpClient.newCall(request).execute();
    }

    /** As doAsync, with connect, read and write timeouts of timeOut ms for this request. */
    public void doAsync(Request request, final IHttpCallBack callBack, int timeOut) {
        okHttpClient.newBuilder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    callBack.onFailure(ERROR_CODE_DEFALUT, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callBack != null) {
                    callBack.onResponse(response);
                } else {
                    response.close();
                }
            }
        });
    }

    public void doAsync(Request request, final IHttpCallBack callBack) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    callBack.onFailure(ERROR_CODE_DEFALUT, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callBack != null) {
                    callBack.onResponse(response);
                } else {
                    response.close();
                }
            }
        });
    }
}
