package com.ximalaya.qiqi.android.jssdk;

import android.os.Handler;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import okhttp3.Headers;

/**
 * Hands request results to their callbacks on the handler's thread (the main thread for
 * CommonRequestM). A null callback is skipped.
 */
public class ExecutorDeliveryM {
    private final Handler handler;

    public ExecutorDeliveryM(Handler handler) {
        this.handler = handler;
    }

    public <T> void postSuccess(final IDataCallBack<T> callback, final T result, Headers headers) {
        if (callback == null) {
            return;
        }
        handler.post(() -> callback.onSuccess(result));
    }

    public <T> void postError(final int code, final String message, final IDataCallBack<T> callback) {
        if (callback == null) {
            return;
        }
        handler.post(() -> callback.onError(code, message));
    }
}
