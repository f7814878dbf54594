package com.ximalaya.ting.android.opensdk.httputil;

import okhttp3.Response;

/**
 * Result of BaseCall.doAsync: the response (any status), or a failure code and message when no
 * response came.
 */
public interface IHttpCallBack {

    void onFailure(int code, String message);

    void onResponse(Response response);
}
