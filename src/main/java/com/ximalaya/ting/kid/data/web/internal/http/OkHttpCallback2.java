/*
 * Receives an OkHttp call's outcome and turns it into TingService.Callback2 calls: onCancel when
 * the call was cancelled, LoginRequired (also posted on the default EventBus) when the parsed body
 * has ret 50, PermissionDenied for 401 or 403, ServerError for other failing codes,
 * NetworkAbnormally for transport failures, and otherwise the subclass's handleWrapper. The body
 * is parsed with a shared Gson into W, whose class getWrapperClass reads from the subclass's
 * generic superclass. Both entry points hold the inherited callImpl lock while checking
 * cancellation and delivering, and extra goes back with every result.
 */
package com.ximalaya.ting.kid.data.web.internal.http;

import com.google.gson.Gson;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.exception.BaseException;
import com.ximalaya.ting.kid.domain.exception.PermissionDenied;
import com.ximalaya.ting.kid.domain.exception.account.LoginRequired;
import com.ximalaya.ting.kid.domain.exception.common.NetworkAbnormally;
import com.ximalaya.ting.kid.domain.exception.common.ServerError;
import com.ximalaya.ting.kid.domain.service.TingService;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses must extend this directly with concrete type arguments, e.g. new OkHttpCallback2<Foo,
 * FooWrapper, Bar>(cb, extra) { ... }, so that type argument index 1 resolves to a plain Class for
 * W.
 */
public abstract class OkHttpCallback2<T, W, E> extends AbstractOkHttpCallback
        implements Callback {

    /**
     * Gson instances are thread-safe, so one static instance serves every callback at once.
     */
    private static final Gson GSON = new Gson();

    /**
     * May be null; each delivery below checks it before calling, but handleWrapper receives it as
     * is.
     */
    private TingService.Callback2<T, E> callback;
    /**
     * Passed back unchanged with every callback call.
     */
    private E extra;

    public OkHttpCallback2(TingService.Callback2<T, E> callback, E extra) {
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp also reports a cancelled call through onFailure, so the cancel case is split out
        // here and answered with onCancel instead of an error.
        synchronized (callImpl) {
            if (callImpl.isCanceled()) {
                if (callback != null) {
                    callback.onCancel(extra);
                }
            } else {
                if (callback != null) {
                    // Logging happens only when a callback is present.
                    OkHttpCallback.logNetworkError(call, e);
                    callback.onError(new NetworkAbnormally(e), extra);
                }
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        synchronized (callImpl) {
            if (callImpl.isCanceled()) {
                // Closes the unread response so its connection is released, since no body will be
                // read for a cancelled call.
                response.close();
                if (callback != null) {
                    callback.onCancel(extra);
                }
            } else {
                // isSuccessful covers status codes 200 to 299.
                if (response.isSuccessful()) {
                    String json = null;
                    try {
                        // string() reads and closes the body; any exception from here through
                        // handleWrapper lands in the catch below.
                        json = response.body().string();
                        // For an empty body Gson returns null, isUnLogin then gives false, and
                        // handleWrapper is called with a null wrapper.
                        W wrapper = GSON.fromJson(json, getWrapperClass());
                        if (isUnLogin(wrapper)) {
                            if (callback != null) {
                                callback.onError(new LoginRequired(), extra);
                            }
                            // The event is posted even when callback is null, so EventBus
                            // subscribers still learn of it.
                            EventBus.getDefault().post(new LoginRequired());
                        } else {
                            handleWrapper(wrapper, callback, extra);
                        }
                    } catch (Exception e) {
                        // json is still null here if reading the body itself failed.
                        OkHttpCallback.logNetworkError(call, json);
                        if (callback != null) {
                            BaseException exception = new BaseException(e);
                            callback.onError(exception, extra);
                        }
                    }
                } else {
                    // the body can be read only once, so it is kept for the log below
                    String body = null;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        // body stays null and the status code below is still reported
                    }
                    // Example: a 401 whose body parses to ret 50 is reported as LoginRequired, not
                    // PermissionDenied, and skips the error log.
                    if (isUnLoginBody(body)) {
                        if (callback != null) {
                            callback.onError(new LoginRequired(), extra);
                        }
                        EventBus.getDefault().post(new LoginRequired());
                        return;
                    }
                    OkHttpCallback.logNetworkError(call, body);
                    // Both 403 and 401 map to PermissionDenied; any other failing code, e.g. 500,
                    // reaches ServerError(500).
                    if (response.code() == 403) {
                        if (callback != null) {
                            callback.onError(new PermissionDenied(), extra);
                        }
                    } else if (response.code() == 401) {
                        if (callback != null) {
                            callback.onError(new PermissionDenied(), extra);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new ServerError(response.code()), extra);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false for a null body, since Gson yields null for it, and for any body that fails to
     * parse, whose exception is dropped.
     */
    private boolean isUnLoginBody(String json) {
        try {
            W wrapper = GSON.fromJson(json, getWrapperClass());
            return isUnLogin(wrapper);
        } catch (Exception e) {
        }
        return false;
    }

    private boolean isUnLogin(W wrapper) {
        // Only BaseWrapper instances can signal this; for any other W type the result is false.
        if (wrapper instanceof BaseWrapper && ((BaseWrapper) wrapper).ret == 50) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private Class<W> getWrapperClass() {
        // Throws ClassCastException if the runtime class does not directly extend a parameterized
        // OkHttpCallback2, or if W is itself generic; onResponse turns that into a BaseException
        // and isUnLoginBody into false.
        return (Class<W>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }

    /**
     * Called only for successful responses that are not login failures, with the callImpl lock
     * held; callback may be null and anything thrown here is reported as BaseException.
     */
    protected abstract void handleWrapper(W wrapper, TingService.Callback2<T, E> callback, E extra);
}
