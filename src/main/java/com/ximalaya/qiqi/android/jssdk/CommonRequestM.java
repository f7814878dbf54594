/*
 * Sends HTTP POST requests through the SDK's shared call object, either synchronously on the
 * calling thread or asynchronously after a preparation step on a single-thread executor. Every
 * request builder passes through the four-argument addHeader. It sets cookie, accept and
 * user-agent headers and then any caller headers. The user agent is built once from the app
 * version name, device model and SDK level, then cached in the singleton. Asynchronous bodies are
 * parsed by the caller's LoginProgressListener and handed to the IDataCallBack through
 * ExecutorDeliveryM, which wraps a Handler on the main looper. The many basePostRequest overloads
 * only fill in defaults (default timeout, JSON media type, no tag, no headers, URL length check
 * on) and all end in the ten-argument form.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.tool.WebUtil;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.BaseBuilder;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.xmutil.Logger;

import loginprogress.LoginProgressListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import yf.UploadClient;
import util.ThreadUtil;

public class CommonRequestM implements UploadClient.HeaderAdder {

    /**
     * Cached user agent; an empty value means it has not been built yet, and getUserAgent fills it
     * on first use.
     */
    private String mUserAgent = "";
    /**
     * Cached version name, read lazily from the package manager by getVersionName.
     */
    private String mVersionName = "";
    /**
     * Created in the static block on the main looper, so it is bound to the main thread no matter
     * which thread first loads the class.
     */
    public static Handler mHandler;
    /**
     * Every asynchronous success and error from this class that goes through delivery is posted
     * via this wrapper around mHandler.
     */
    protected static ExecutorDeliveryM delivery;

    /**
     * Holder idiom: the instance is created when HolderClass is first initialised, which is on the
     * first getInstance call, and JVM class initialisation guarantees it is created once.
     */
    public static class HolderClass {
        private static final CommonRequestM instance = new CommonRequestM();

        private HolderClass() {
        }
    }

    /**
     * Set by init to the application context; the request code shown here reads its context from
     * MainApplication instead.
     */
    protected static Context mContext;

    /**
     * Request building for asynchronous posts runs here, one task at a time in submission order,
     * so header work such as version lookup and cookie building stays off the caller's thread.
     */
    private static final ExecutorService mExecutorService = ThreadUtil.newSingleThreadExecutor("commonrequest_pretreatment_thread");
    protected static final Gson sGson = new Gson();

    static {
        mHandler = new Handler(Looper.getMainLooper());
        delivery = new ExecutorDeliveryM(mHandler);
    }


    /**
     * 异步 post 请求
     *
     * @param url             url
     * @param params          params
     * @param callback        callback
     * @param successCallBack successCallBack
     */
    public static <T> void basePostRequest(String url, Map<String, String> params, IDataCallBack<T> callback,
                                           LoginProgressListener<T> successCallBack) {
        // A null body makes the chain use form-style params. The call goes through the
        // five-argument overload to the default timeout and JSON media type.
        basePostRequest(url, params, callback, successCallBack, null);
    }

    /**
     * 同步 post 请求 json
     *
     * @param url    请求地址
     * @param params  请求参数
     * @return 响应内容，失败时为 null
     */
    public static String basePostRequestParamsToJsonSync(String url, Map<String, String> params) throws XimalayaException {
        // The whole param map becomes a JSON object body, and the same map is still passed to
        // addHeader.
        String postString = new Gson().toJson(params);

        Request request;
        try {
            Request.Builder requestBuilder = BaseBuilder.urlPost(url, postString, "application/json");
            request = CommonRequestM.getInstance().addHeader(requestBuilder, params, url)
                    .build();
        } catch (XimalayaException e) {
            throw e;
        }

        Response response = null;
        try {
            // Runs on the calling thread; any exception is printed and treated as no response,
            // which ends in a null return.
            response = BaseCall.getInstanse().doSync(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null) {
            BaseResponse baseResponse = new BaseResponse(response);
            String json = null;

            try {
                json = baseResponse.getResponseBodyToString();

                //做一次json串的检测
                try {
                    // The parse only checks the body; a failure is printed and the raw string is
                    // still returned, so non-JSON bodies reach the caller.
                    new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return json;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when the call threw, returned nothing, or the body could not be read.
        return null;
    }

    /**
     * 异步 post 请求 json
     * @param url             url
     * @param params          参数
     * @param callback        回调
     * @param successCallBack 成功回调
     */
    public static <T> void basePostRequestParmasToJson(final String url, final Map<String, String> params,
                                                       final IDataCallBack<T> callback, final LoginProgressListener<T> successCallBack) {

        // The request is issued only when JsonUtil hands back the serialised string, which becomes
        // the raw body.
        JsonUtil.toJson(params, new JsonUtil.IResult() {
            @Override
            public void execute(String requestMessage) {
                // Null params mean the data travels only in the JSON body, not as form fields.
                basePostRequest(url, null, callback, successCallBack, requestMessage, BaseCall.DEFAULT_TIMEOUT);
            }
        });
    }

    /**
     * 同步 post请求
     *
     * @param url        url
     * @param params     url上的params
     * @param postStr    post的内容
     * @param mediaType  post的内容所属类型
     * @param headers    http header
     * @param checkOrNot 是否检测URL有效性
     * @return 响应内容，失败时为 null
     */
    public static String basePostRequestSync(String url, Map<String, String> params, String postStr, String mediaType,
                                             Map<String, String> headers, boolean checkOrNot) {

        // The length check runs before any building, so an overlong URL returns null without a
        // request being made.
        if (checkOrNot && !checkUrlValid(url)) {
            return null;
        }
        //请求的build
        Request request;
        try {
            // An empty or null postStr sends params form-style, for example postStr "" with params
            // {a=1}; otherwise postStr is the body with the given mediaType.
            Request.Builder requestBuilder = TextUtils.isEmpty(postStr) ? BaseBuilder.urlPost(url, params) : BaseBuilder
                    .urlPost(url, postStr, mediaType);
            request = CommonRequestM.getInstance().addHeader(requestBuilder, params, url, headers).build();
        } catch (Exception e) {
            // Any build failure, including an exception from version or user-agent lookup in
            // addHeader, yields null.
            return null;
        }

        Response response = null;
        try {
            response = BaseCall.getInstanse().doSync(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null) {
            BaseResponse baseResponse = new BaseResponse(response);
            try {
                return baseResponse.getResponseBodyToString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * A null URL passes; only a length strictly greater than URL_MAX_LENGTH fails, and that case
     * is logged to file.
     */
    private static boolean checkUrlValid(final String trueUrl) {
        if (trueUrl != null && trueUrl.length() > BaseBuilder.URL_MAX_LENGTH) {
            Logger.logToFile("请求失败，URL超过限制大小：" + trueUrl);
            return false;
        }

        return true;
    }

    /**
     * Fills in a null JSON body and a null real-error callback.
     */
    private static <T> void doAsync(Request request, String trueUrl, Map<String, String> specificParams,
                                    IDataCallBack<T> callback, LoginProgressListener<T> successCallBack, int timeOut) {
        doAsync(request, trueUrl, specificParams, callback, successCallBack, null, timeOut, null);
    }

    /**
     * Fills in a null JSON body but keeps the real-error callback.
     */
    private static <T> void doAsync(Request request, String trueUrl, Map<String, String> specificParams,
                                    IDataCallBack<T> callback, LoginProgressListener<T> successCallBack, int timeOut,
                                    IDataCallBack<T> realErrorMessageCallback) {
        doAsync(request, trueUrl, specificParams, callback, successCallBack, null, timeOut, realErrorMessageCallback);
    }

    private static <T> void doAsync(Request request, String trueUrl, final Map<String, String> specificParams,
                                    final IDataCallBack<T> callback, final LoginProgressListener<T> successCallBack, final String postJson, int timeOut, final IDataCallBack<T> realErrorMessageCallback) {
        BaseCall.getInstanse().doAsync(request, new IHttpCallBack() {
            @Override
            public void onFailure(int i, String s) {
                // Failures go through onFailureHandle with the URL taken from the built request.
                onFailureHandle(i, s, request.url().toString(), specificParams, callback, successCallBack, true);
            }

            @Override
            public void onResponse(Response response) {
                // With no callback the body is never read, so the response is closed here to
                // release its connection.
                if (callback == null) {
                    response.close();
                    return;
                }

                BaseResponse baseResponse = new BaseResponse(response);
                String json = "";
                try {
                    json = baseResponse.getResponseBodyToString();
                    if (successCallBack != null) {
                        // The parsed object is posted together with the response headers.
                        delivery.postSuccess(callback, successCallBack.parse(json), response.headers());
                    }
                } catch (Exception e) {
                    Logger.d("XIMALAYASDK", "response json str:" + json);
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        delivery.postError(BaseCall.ERROR_CODE_DEFALUT,
                                ConstantsOpenSdk.isDebug ? e.getMessage() : "数据异常", callback);
                        if (realErrorMessageCallback != null) {
                            delivery.postError(BaseCall.ERROR_CODE_DEFALUT, e.getMessage(), realErrorMessageCallback);
                        }
                    } else {
                        delivery.postError(BaseCall.ERROR_CODE_DEFALUT, "网络请求失败", callback);
                        if (realErrorMessageCallback != null) {
                            delivery.postError(BaseCall.ERROR_CODE_DEFALUT, "网络请求失败", realErrorMessageCallback);
                        }
                    }
                }
            }
        }, timeOut);
    }

    /**
     * Only the error code, message and callback are used; an empty or null message is replaced by
     * generic text before posting.
     */
    public static <T> void onFailureHandle(int i, String s, String requestUrl, Map<String, String> params, IDataCallBack<T> callback, LoginProgressListener<T> successCallBack, boolean isSignatureRequest) {
        if (TextUtils.isEmpty(s)) {
            delivery.postError(i, "网络请求失败", callback);
        } else {
            delivery.postError(i, s, callback);
        }
    }

    public static <T> void basePostRequest(String trueUrl, final Map<String, String> specificParams,
                                           final IDataCallBack<T> callback, final LoginProgressListener<T> successCallBack, final String postStr, int timeOut) {
        // JSON is the default media type when the caller gives none.
        basePostRequest(trueUrl, specificParams, callback, successCallBack, postStr, timeOut, "application/json");
    }

    public static <T> void basePostRequest(String trueUrl, final Map<String, String> specificParams,
                                           final IDataCallBack<T> callback, final LoginProgressListener<T> successCallBack, final String postStr, final String callbackTag,
                                           int timeOut) {
        basePostRequest(trueUrl, specificParams, callback, successCallBack, postStr, callbackTag, timeOut, "application/json");
    }

    public static <T> void basePostRequest(String trueUrl, final Map<String, String> specificParams,
                                           final IDataCallBack<T> callback, final LoginProgressListener<T> successCallBack, final String postStr, int timeOut,
                                           final String mediaType) {
        // Fills in no tag, no extra headers and the URL check turned on.
        basePostRequest(trueUrl, specificParams, callback, successCallBack, postStr, null, timeOut, mediaType,
                null, true);
    }

    public static <T> void basePostRequest(String trueUrl, final Map<String, String> specificParams,
                                           final IDataCallBack<T> callback, final LoginProgressListener<T> successCallBack, final String postStr, final String callbackTag,
                                           final int timeOut, final String mediaType) {
        basePostRequest(trueUrl, specificParams, callback, successCallBack, postStr, callbackTag, timeOut, mediaType,
                null, true);
    }

    /**
     * @param trueUrl         请求地址
     * @param specificParams  特殊参数:此处为非公共参数
     * @param callback        回调
     * @param successCallBack 成功回调
     * @param postStr         post 的参数
     * @param callbackTag     callbackTag
     * @param timeOut         超时时间设置
     * @param mediaType       application/json? plain/text?
     * @param headers         http header
     * @param checkOrNot      是否检测URL有效性
     */
    public static <T> void basePostRequest(final String trueUrl, final Map<String, String> specificParams,
                                           final IDataCallBack<T> callback, final LoginProgressListener<T> successCallBack, final String postStr, final String callbackTag,
                                           final int timeOut, final String mediaType, final Map<String, String> headers, final boolean checkOrNot) {

        // The check runs on the caller's thread, and on failure callback.onError is called
        // directly, not through delivery, with code 1015 and a message that states the limit.
        if (checkOrNot && !checkUrlValid(trueUrl)) {
            if (callback != null) {
                callback.onError(1015, "请求失败，URL 超过" + BaseBuilder.URL_MAX_LENGTH + "b");
            }
            return;
        }

        // Building happens inside the task, so header lookups run on mExecutorService rather than
        // the caller's thread.
        Runnable baseRunnable = new Runnable() {
            @Override
            public void run() {
                Request request;
                try {
                    Request.Builder requestBuilder = TextUtils.isEmpty(postStr) ? BaseBuilder
                            .urlPost(trueUrl, specificParams) : BaseBuilder.urlPost(trueUrl, postStr, mediaType);
                    request = CommonRequestM.getInstance().addHeader(requestBuilder, specificParams, trueUrl, headers)
                            .tag(callbackTag).build();
                } catch (XimalayaException e) {
                    if (callback != null) {
                        delivery.postError(e.getErrorCode(), e.getErrorMessage(), callback);
                    }
                    return;
                }

                // tag 以 page_load 开头时，用 OkHttpDataCallback 包装回调
                if (callbackTag != null && callbackTag.startsWith("page_load")) {
                    OkHttpDataCallback<T> okHttpDataCallback = new OkHttpDataCallback<>(callback, trueUrl, callbackTag);
                    doAsync(request, trueUrl, specificParams, okHttpDataCallback, successCallBack, postStr, timeOut, null);
                } else {
                    doAsync(request, trueUrl, specificParams, callback, successCallBack, postStr, timeOut, null);
                }
            }
        };

        // Returns at once; the request is sent from the executor thread once earlier tasks finish.
        mExecutorService.execute(baseRunnable);
    }

    public static <T> void basePostRequest(String trueUrl, Map<String, String> specificParams,
                                           IDataCallBack<T> callback, LoginProgressListener<T> successCallBack, String postStr) {
        // Uses the default timeout with no tag.
        basePostRequest(trueUrl, specificParams, callback, successCallBack, postStr, BaseCall.DEFAULT_TIMEOUT);
    }

    /**
     * post 请求，使用默认超时时间
     *
     * @param trueUrl         trueUrl
     * @param specificParams  params
     * @param callback        callback
     * @param successCallBack successCallBack
     * @param postStr         请求数据
     * @param callbackTag     tag
     */
    public static <T> void basePostRequest(String trueUrl, Map<String, String> specificParams,
                                           IDataCallBack<T> callback, LoginProgressListener<T> successCallBack, String postStr, String callbackTag) {
        // Uses the default timeout with the given tag.
        basePostRequest(trueUrl, specificParams, callback, successCallBack, postStr, callbackTag, BaseCall.DEFAULT_TIMEOUT);
    }

    /**
     * 获取当前请求的build
     *
     * @param requestBuilder  requestBuilder
     * @param specificParams  specificParams
     * @param trueUrl         trueUrl
     * @param specificHeaders specificHeaders
     * @return 改变后的 requestBuilder
     */
    public Request.Builder addHeader(Request.Builder requestBuilder, Map<String, String> specificParams,
                                     String trueUrl, Map<String, String> specificHeaders) throws XimalayaException {
        // header() replaces any earlier value of the same name, and caller headers are applied
        // afterwards. A user-agent entry in specificHeaders therefore overrides the built one.
        requestBuilder.header("Cookie", WebUtil.buildCommonCookies(MainApplication.Companion.getContext()))
                .header("Cookie2", "$version=1").header("Accept", "*/*")
                .header("user-agent", getInstance().getUserAgent());

        if (specificHeaders != null) {
            for (Map.Entry<String, String> entry : specificHeaders.entrySet()) {
                // A failing entry, such as one OkHttp rejects for a null or illegal value, is
                // printed and skipped so the remaining headers are still applied.
                if (entry != null) {
                    try {
                        requestBuilder.header(entry.getKey(), entry.getValue());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }

        return requestBuilder;
    }

    /**
     * 获取当前请求的build
     *
     * @param requestBuilder requestBuilder
     * @param specificParams 特殊参数:此处为非公共参数
     */
    public Request.Builder addHeader(Request.Builder requestBuilder, Map<String, String> specificParams)
            throws XimalayaException {
        // Chains to the four-argument form with no URL and no extra headers.
        return addHeader(requestBuilder, specificParams, null);
    }

    /**
     * 获取当前请求的build
     *
     * @param requestBuilder requestBuilder
     * @param specificParams 特殊参数:此处为非公共参数
     */
    public Request.Builder addHeader(Request.Builder requestBuilder, Map<String, String> specificParams, String trueUrl)
            throws XimalayaException {
        return addHeader(requestBuilder, specificParams, trueUrl, null);
    }


    /**
     * 获取当前请求的build
     *
     * @param requestBuilder requestBuilder
     */
    public Request.Builder addHeader(Request.Builder requestBuilder) throws XimalayaException {
        return addHeader(requestBuilder, null, null);
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public void init(Context context) {
        // Keeps the application context rather than the passed one, so no activity is held by the
        // static field.
        mContext = context.getApplicationContext();
    }

    public static CommonRequestM getInstance() {
        return HolderClass.instance;
    }

    /**
     * 获取应用版本名
     *
     * @return 版本号
     */
    public String getVersionName() throws XimalayaException {
        // Looked up only while the cache is empty. A missing package throws code 600, and an empty
        // name also throws 600, so nothing is cached and the next call tries again.
        if (TextUtils.isEmpty(mVersionName)) {
            try {
                Context context = MainApplication.Companion.getContext();
                mVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                throw new XimalayaException(600, "getVersionNameError");
            }
        }
        if (TextUtils.isEmpty(mVersionName)) {
            throw new XimalayaException(600, "getVersionNameError");
        }
        return mVersionName;
    }

    /**
     * Built once and cached, for example version "1.2.3", model "Model A" and SDK 33 give
     * "ting_1.2.3(Model+A,Android33)", because URLEncoder turns the space into '+'. An encoding
     * failure leaves the model out, and a version lookup failure propagates before anything is
     * cached.
     */
    public String getUserAgent() throws XimalayaException {
        if (TextUtils.isEmpty(mUserAgent)) {
            StringBuilder sb = new StringBuilder();
            sb.append("ting_");
            sb.append(getVersionName());
            sb.append("(");
            try {
                sb.append(URLEncoder.encode(Build.MODEL, "utf-8"));
            } catch (UnsupportedEncodingException e) {
            }
            sb.append(",").append("Android" + Build.VERSION.SDK_INT).append(")");
            mUserAgent = sb.toString();
        }

        return mUserAgent;
    }
}
