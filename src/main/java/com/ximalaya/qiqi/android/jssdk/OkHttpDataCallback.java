package com.ximalaya.qiqi.android.jssdk;

import android.os.SystemClock;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.xmutil.Logger;

/**
 * Wraps the callback of a page-load request (tag "page_load..."): logs how long the request took
 * under its tag and url, then passes the result on unchanged.
 */
public class OkHttpDataCallback<T> implements IDataCallBack<T> {
    private final IDataCallBack<T> callback;
    private final String url;
    private final String tag;
    private final long start = SystemClock.elapsedRealtime();

    public OkHttpDataCallback(IDataCallBack<T> callback, String url, String tag) {
        this.callback = callback;
        this.url = url;
        this.tag = tag;
    }

    @Override
    public void onSuccess(T object) {
        Logger.d("OkHttpDataCallback", tag + " ok " + (SystemClock.elapsedRealtime() - start) + "ms " + url);
        if (callback != null) {
            callback.onSuccess(object);
        }
    }

    @Override
    public void onError(int code, String message) {
        Logger.d("OkHttpDataCallback", tag + " error " + code + " " + (SystemClock.elapsedRealtime() - start) + "ms " + url);
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
