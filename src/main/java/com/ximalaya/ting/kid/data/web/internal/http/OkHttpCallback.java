/*
 * Turns OkHttp results into calls on a TingService.Callback. A canceled call becomes onCancel, and
 * network failures become NetworkAbnormally. Non-2xx replies become LoginRequired,
 * PermissionDenied or ServerError. A 2xx body is parsed with Gson into the subclass's wrapper type
 * W and passed to handleWrapper. A wrapper whose ret is 50 counts as logged out: LoginRequired
 * goes to the callback and is also posted on the default EventBus. The static userActiveTime is
 * set either by markAsNewUser or from a cookie on one endpoint, and HttpClient adds it to its
 * cookies.
 */
package com.ximalaya.ting.kid.data.web.internal.http;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.exception.BaseException;
import com.ximalaya.ting.kid.domain.exception.PermissionDenied;
import com.ximalaya.ting.kid.domain.exception.account.LoginRequired;
import com.ximalaya.ting.kid.domain.exception.common.NetworkAbnormally;
import com.ximalaya.ting.kid.domain.exception.common.ServerError;
import com.ximalaya.ting.kid.domain.service.TingService;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A concrete subclass must name W directly in its extends clause, because getWrapperClass reads it
 * by reflection.
 */
public abstract class OkHttpCallback<T, W> extends AbstractOkHttpCallback implements Callback {

    public static final String TAG = "OkHttpCallback";

    public static final Gson GSON = new Gson();
    /**
     * Holds an eight-digit yyyyMMdd number, or 0 while unknown; 0 keeps it out of the cookie.
     */
    public static long userActiveTime = 0;

    /**
     * Once set, the server cookie can no longer replace userActiveTime.
     */
    private static boolean markAsNewUser = false;

    /**
     * Takes the class lock that setCookie also uses, so a new-user mark set now wins over a cookie
     * being applied at the same time.
     */
    public static void markAsNewUser() {
        synchronized (OkHttpCallback.class) {
            markAsNewUser = true;
            userActiveTime = Long.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        }
    }

    private TingService.Callback<T> callback;

    public OkHttpCallback(TingService.Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * Cancellation takes priority over the error, and the failure is only logged when a callback
     * is present.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        synchronized (callImpl) {
            if (callImpl.isCanceled()) {
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            } else {
                if (callback != null) {
                    logNetworkError(call, e);
                    callback.onError(new NetworkAbnormally(e));
                }
            }
        }
    }

    /**
     * All logNetworkError overloads swallow any Throwable, so logging never breaks the callback
     * flow.
     */
    public static void logNetworkError(Call call, IOException e) {
        try {
            String url = call.request().url().toString();
            logNetworkError(url, e);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void logNetworkError(Call call, String msg) {
        try {
            String url = call.request().url().toString();
            logNetworkError(url, msg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void logNetworkError(String url, IOException e) {
        try {
            XmLogger.log(XmLogger.Builder
                    .buildLog("TingKid", "TingKid")
                    .put("logType", "network")
                    .put("method", "onFailure")
                    .put("msg", url + ":" + e)
                    .build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void logNetworkError(String url, String msg) {
        try {
            XmLogger.log(XmLogger.Builder
                    .buildLog("TingKid", "TingKid")
                    .put("logType", "network")
                    .put("method", "onFailure")
                    .put("msg", url + ":" + msg)
                    .build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The whole handling runs under callImpl's lock, so the canceled check and the delivery to the
     * callback happen as one step.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        synchronized (callImpl) {
            if (callImpl.isCanceled()) {
                // The body is never read on this path, so the response is closed here.
                response.close();
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
            if (!response.isSuccessful()) {
                String msg;
                try {
                    // An error body that cannot be read is reported as a network problem, not as a
                    // server error.
                    msg = response.body().string();
                } catch (IOException e) {
                    logNetworkError(call, e);
                    if (callback != null) {
                        callback.onError(new NetworkAbnormally(e));
                    }
                    return;
                }
                boolean unauthentic = isUnLogin(msg);
                if (unauthentic) {
                    if (callback != null) {
                        callback.onError(new LoginRequired());
                    }
                    EventBus eventBus = EventBus.getDefault();
                    eventBus.post(new LoginRequired());
                    return;
                }
                logNetworkError(call, msg);
                // 401 and 403 map to PermissionDenied; any other non-2xx code becomes ServerError
                // carrying the body's "msg" field, or "" if the body is not JSON.
                if (response.code() == 403 || response.code() == 401) {
                    if (callback != null) {
                        callback.onError(new PermissionDenied());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new ServerError(response.code(), getMsg(msg)));
                    }
                }
                return;
            }

            String bodyStr = null;
            try {
                // Runs before the body is read; it only looks at the headers.
                setCookie(response);
                bodyStr = response.body().string();
                Class<W> wrapperClass = getWrapperClass();
                W wrapper = GSON.fromJson(bodyStr, wrapperClass);
                if (isUnLogin(wrapper)) {
                    if (callback != null) {
                        callback.onError(new LoginRequired());
                    }
                    EventBus eventBus = EventBus.getDefault();
                    eventBus.post(new LoginRequired());
                    return;
                }
                this.handleWrapper(wrapper, callback);
            } catch (Exception e) {
                logNetworkError(call, bodyStr);
                Logger.e(TAG, e);
                if (callback != null) {
                    BaseException exception = new BaseException(e);
                    callback.onError(exception);
                }
            }
        }
    }

    /**
     * Only responses for the age-group list path are looked at. The first cookie named
     * userActiveTime is applied, and the new-user flag is checked again under the class lock
     * before writing. A non-numeric value throws, and the error is logged.
     */
    private void setCookie(Response response) {
        try {
            HttpUrl url = response.request().url();
            String path = url.encodedPath();
            if (!path.equals("/mobile/album/ageCategory/queryAgeGroupList")) {
                Logger.d(TAG, "path:" + path);
                return;
            }
            if (markAsNewUser) {
                return;
            }
            Headers headers = response.headers();
            List<Cookie> cookies = Cookie.parseAll(url, headers);
            if (cookies == null) {
                return;
            }
            for (Cookie cookie : cookies) {
                if (cookie.name().equals("userActiveTime")) {
                    long value = Long.valueOf(cookie.value());
                    synchronized (OkHttpCallback.class) {
                        if (!markAsNewUser) {
                            userActiveTime = value;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }


    /**
     * optString returns "" when the key is missing, so both a missing field and a non-JSON body
     * give "".
     */
    private String getMsg(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            return jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Any parse failure counts as still logged in, so the caller falls through to the status-code
     * handling.
     */
    private boolean isUnLogin(String msg) {
        try {
            W wrapper = GSON.fromJson(msg, getWrapperClass());
            return isUnLogin(wrapper);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only wrappers that extend BaseWrapper can signal logout; every other type returns false.
     */
    private boolean isUnLogin(W results) {
        if (results instanceof BaseWrapper) {
            if (((BaseWrapper) results).ret == 50) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the second type argument of the direct superclass; for example, X extends
     * OkHttpCallback<Foo, FooWrapper> gives FooWrapper.class. If the superclass is not
     * parameterized, or the argument is itself generic, the cast throws, and onResponse turns that
     * into a BaseException.
     */
    protected Class<W> getWrapperClass() {
        Type type = getClass().getGenericSuperclass();
        Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
        return (Class<W>) actualTypeArguments[1];
    }

    /**
     * Called under callImpl's lock, after the logout check has passed; any exception it throws
     * becomes a BaseException for the callback.
     */
    protected abstract void handleWrapper(W wrapper, TingService.Callback<T> callback);

}
