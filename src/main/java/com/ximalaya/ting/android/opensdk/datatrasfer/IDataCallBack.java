package com.ximalaya.ting.android.opensdk.datatrasfer;

/**
 * Result of an asynchronous request: the data, or an error code and message.
 */
public interface IDataCallBack<T> {

    void onSuccess(T object);

    void onError(int code, String message);
}
