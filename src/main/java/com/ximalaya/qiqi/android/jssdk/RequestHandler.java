/*
 * Callback contract for a finished request, keyed by its OkHttp Request; OldBaseHttpAction
 * implements it with String responses.
 */
package com.ximalaya.qiqi.android.jssdk;

import okhttp3.Request;

interface RequestHandler<T> {

    /**
     * 当请求成功时调用此方法
     */
    void success(Request request, T response);

    /**
     * 当请求失败时调用此方法
     */
    void error(Request request, int code, String msg);

}
