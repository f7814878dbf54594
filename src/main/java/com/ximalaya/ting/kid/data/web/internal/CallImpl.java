/*
 * Adapts an OkHttp call to a TingService.Call that can be linked to an earlier call through
 * setPre. It reports itself canceled if either it or that earlier call was canceled. Cancelling it
 * also aborts the underlying HTTP request.
 */
package com.ximalaya.ting.kid.data.web.internal;

import com.ximalaya.ting.kid.domain.service.TingService;

import okhttp3.Call;

public class CallImpl extends TingService.Call {

    private Call call;
    private TingService.Call pre;

    public CallImpl(Call call) {
        this.call = call;
    }

    public void setPre(TingService.Call pre) {
        this.pre = pre;
    }

    public Call getCall() {
        return call;
    }

    @Override
    public synchronized boolean isCanceled() {
        if (pre != null) {
            return pre.isCanceled() || super.isCanceled();
        }
        return super.isCanceled();
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        // super.cancel runs first, so isCanceled already reports true while the HTTP request is
        // being aborted.
        call.cancel();
    }
}
