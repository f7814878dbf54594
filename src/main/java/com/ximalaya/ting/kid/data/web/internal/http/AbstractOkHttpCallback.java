/*
 * Base OkHttp callback that holds the CallImpl handle, which subclasses lock on while they report
 * a request's outcome.
 */
package com.ximalaya.ting.kid.data.web.internal.http;

import com.ximalaya.ting.kid.data.web.internal.CallImpl;

import okhttp3.Callback;

public abstract class AbstractOkHttpCallback<T, W> implements Callback {

    protected CallImpl callImpl;

    public void setCallImpl(CallImpl callImpl) {
        synchronized (callImpl) {
            this.callImpl = callImpl;
        }
    }

}
