/*
 * Static bridge that script code running in the Cocos engine calls to reach native features:
 * device and account info, HTTP requests, file reading, download and unzip, audio recording and
 * speech evaluation, camera, posture checking, screen casting, sharing and permission prompts.
 * Most calls take the name of a JS callback function; the result is wrapped in a NativeResponse
 * with CODE_SUCCESS or CODE_FAILED (or another code) and delivered through runJsCallbackSafety,
 * often after work on ORT's executor or the UI thread. Several flows keep a pending callback in
 * static fields (login, record permission, share) until a listener or broadcast receiver fires.
 * The recorder, streaming evaluation path, cast dialog helper and share receiver flag are shared
 * static state, and exit() tears down the recorder, cast and evaluation services before leaving
 * the engine.
 */
package com.albera.xmdisney.module;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.talreto.common.android.lib.network.QHttpClient;
import com.talreto.common.android.lib.util.PermissionTipInfo;
import com.ximalaya.ting.android.xmccmanager.utils.XMZipUtils;
import com.talreto.common.android.lib.util.UtilGson;
import com.talreto.common.android.lib.util.UtilLog;
import com.talreto.common.android.lib.util.UtilPermissionTipKt;
import com.talreto.common.android.lib.util.UtilPermissionsKt;
import com.albera.xmdisney.module.activity.CocosInitTimer;
import com.albera.xmdisney.module.bootstrap.CocosBusinessDataPrefetch;
import com.albera.xmdisney.module.camera.CameraHelper;
import com.albera.xmdisney.module.cos.HuaWeiCosManager;
import com.albera.xmdisney.module.cos.UploadResultListener;
import com.albera.xmdisney.module.model.CameraData;
import com.albera.xmdisney.module.model.CocosDownloadBean;
import com.albera.xmdisney.module.model.FileData;
import com.albera.xmdisney.module.model.FilePath;
import com.albera.xmdisney.module.model.HttpResponse;
import com.albera.xmdisney.module.model.NativeResponse;
import com.albera.xmdisney.module.model.UserInfo;
import com.albera.xmdisney.module.model.WebPageInfo;
import com.albera.xmdisney.module.projection.CastScreenDialogHelper;
import com.albera.xmdisney.module.projection.LeBoCastManager;
import com.albera.xmdisney.module.record.RecorderWrapper;
import com.albera.xmdisney.module.sitposture.SitPostureCorrectListener;
import com.albera.xmdisney.module.sitposture.SitPostureCorrectManager;
import com.albera.xmdisney.module.soe.AliSoeEvalParams;
import com.albera.xmdisney.module.soe.AliSoeFileEvaluationManager;
import com.albera.xmdisney.module.soe.SoeResultListener;
import com.albera.xmdisney.module.soe.SoeServiceManager;
import com.albera.xmdisney.module.soe.StreamSoeRecordListener;
import com.albera.xmdisney.module.track.TrackCocosLoadingKt;
import com.albera.xmdisney.module.track.TrackRecorder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.android.xmccmanager.XMCCLoadingInterface;
import com.ximalaya.ting.android.xmccmanager.XMCCManager;
import com.ximalaya.ting.android.xmccmanager.XMCCManagerInternal;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.cocos.CocosLaunchListener;
import com.ximalaya.ting.kid.cocos.DrawableResources;
import com.ximalaya.ting.kid.cocos.ORT;
import com.ximalaya.ting.kid.cocos.StringResources;

import account.AccountChangeListener;

import account2.AccountManager;
import account2.GlobalMMKV;

import app.cache.CacheDirManager;

import kotlin.Unit;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.vallefen.javascript.AppActivity;
import org.vallefen.lib.VallefenActivity;

/**
 * Holds only static members; nothing here creates an instance, and every entry point reads the
 * current engine activity through VallefenActivity.getContext() or the application context from
 * ORT.
 */
public class XMCocosBridgeActivity {

    private static final String TAG = "XMCocosBridgeActivity";
    /**
     * Result codes placed in NativeResponse; some methods also use other values, such as 1 in
     * dataWithFilePath and -2 in the image pick callbacks.
     */
    public static final int CODE_FAILED = -1;

    public static final int CODE_SUCCESS = 0;

    /**
     * Environment codes returned by currentNetEnvironment, which only ever returns 0 or 2.
     */
    private static final int COCOS_ENV_TEST = 0;
    private static final int COCOS_ENV_UAT = 1;
    private static final int COCOS_ENV_PRODUCT = 2;

    /**
     * Shared Gson used to parse the JSON strings that script code passes to showWebView and
     * openCamera.
     */
    public static final Gson GSON = new Gson();

    /**
     * Broadcast action that sShareReceiver listens for while a share is pending; the intent
     * carries a boolean "success" and a string "result".
     */
    public static final String ACTION_SHARE_SUBPROCESS = "com.ximalaya.ting.kid.cocos.share";

    /**
     * JS callback waiting for the next account change after login(); consumed once by
     * sAccountListener.
     */
    private static String sLoginCallback;

    /**
     * JS callback that sRecordPermissionReceiver answers when the record permission activity
     * reports back.
     */
    private static String sRecordPermissionCallback;

    /**
     * Tracks whether sShareReceiver is registered, so unregisterShareReceiver is a no-op when it
     * is not and never unregisters twice.
     */
    private static boolean sShareReceiverRegistered;
    private static String sShareCallback;

    /**
     * Kept so the dialog helper created by startCastScreen stays referenced after the UI runnable
     * returns; each call replaces it.
     */
    private static CastScreenDialogHelper castScreenHelper;

    /**
     * Device token cache filled on the first getDeviceInfo call and reused while it is non-empty.
     */
    private static String deviceToken;

    /**
     * Cleared by the first xmcocosProgress call so the engine start timing and tracking run only
     * once while it stays false.
     */
    public static boolean isFirstSetCocosProgress = true;

    /**
     * Registered by login(); only onAccountChanged acts, delivering a success response to the
     * stored login callback.
     */
    private static final AccountChangeListener sAccountListener = new AccountChangeListener() {
        @Override
        public void onAccountStateChanged() {
            // nothing
        }

        @Override
        public void onAccountChanged() {
            // The callback is read and cleared before it runs, so a second account change does
            // nothing until login() stores a new one.
            String jsCallback = sLoginCallback;
            sLoginCallback = null;
            if (null != jsCallback) {
                runJsCallbackSafety(jsCallback, new NativeResponse<>(CODE_SUCCESS, "", null));
            }
        }
    };
    /**
     * At most one recorder is live: startRecord stops any previous one before creating another,
     * and exit() stops it, deletes its file and clears it.
     */
    private static RecorderWrapper recorder;

    /**
     * 是否需要授权才能使用录音权限
     *
     * @return 0:已拥有权限，1:未拥有权限
     */
    public static int isAuthorizedForRecord() {
        // Note the inverted convention: 0 means permission is held, 1 means it is not; startRecord
        // and startRecordAndEval test for != 0.
        return UtilPermissionsKt.hasPermission(ORT.getAppContext(), Manifest.permission.RECORD_AUDIO) ? 0 : 1;
    }

    /**
     * 是否是 qms 壳子
     */
    public static String isQMSWApp() {
        // Always answers the string "2".
        return "2";
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        return ORT.INSTANCE.getAppContext().getPackageName();
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        return ORT.getWebServiceEnv().getClientInfo().getVersion();
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息 JSON
     */
    public static String getDeviceInfo() {
        // Collects model, OS release, SDK level, app version, device token and, when logged in,
        // the user id into one JSON object, for example {"deviceType":"Pixel
        // 6","osVersion":"13","osVersionInt":"33",...}.
        try {
            String deviceType = Build.MODEL;
            String osVersion = Build.VERSION.RELEASE;
            Map<String, String> data = new HashMap<>();
            data.put("deviceType", deviceType);
            data.put("osVersion", osVersion);
            data.put("osVersionInt", Build.VERSION.SDK_INT + "");
            data.put("appVersion", XMCocosBridgeActivity.getVersion());
            // The token is looked up only when the cache is empty, so later calls skip the
            // encryption service.
            if (TextUtils.isEmpty(deviceToken)) {
                deviceToken = EncryptUtil.getInstance(ORT.getAppContext()).getDeviceToken(ORT.getAppContext());
            }
            data.put("deviceId", deviceToken);

            // With no current account the "uid" key is left out rather than sent empty.
            Account account = AccountManager.getInstance().getCurrentAccount();
            if (null != account) {
                data.put("uid", account.getId() + "");
            }
            String result = new JSONObject(data).toString();
            UtilLog.INSTANCE.d(TAG, "getDeviceInfo ->" + result);
            return result;
        } catch (Exception e) {
            UtilLog.INSTANCE.d(TAG, "getDeviceInfo fail");
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo() {
        Account account = AccountManager.getInstance().getCurrentAccount();
        // With no account an empty UserInfo is still returned with CODE_SUCCESS, so script code
        // must check its fields to know whether a user is logged in.
        UserInfo userInfo = account != null
                ? new UserInfo(account.getId(), account.getBasicInfo().token)
                : new UserInfo();
        return new NativeResponse<>(CODE_SUCCESS, "", userInfo).toJsonString();
    }

    /**
     * Performs the request on ORT's executor and returns at once; the result arrives only through
     * jsCallback. header is a JSON object whose values become HTTP headers.
     */
    public static void requestWithUrl(final String url, final int method, final String json, final String header,
                                      final String jsCallback) {
        ORT.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A method value of 0 sends GET with no body; any other value sends POST with
                    // json as an application/json body.
                    boolean allowBody = false;
                    if (method == 0) {
                        allowBody = true;
                    }

                    Request.Builder builder = new Request.Builder()
                            .method(allowBody ? "GET" : "POST",
                                    allowBody ? null : RequestBody.create(MediaType.parse("application/json"), json))
                            .url(url);
                    // Empty header text means no headers are set; otherwise toMap must produce a
                    // flat string map, and a nested value throws and becomes a failure callback.
                    if (!TextUtils.isEmpty(header)) {
                        builder.headers(Headers.of(toMap(header)));
                    }

                    Request request = builder.build();
                    // execute() blocks, which is why this runs on the executor rather than the
                    // caller's thread.
                    Response response = QHttpClient.INSTANCE.getHttpClient().newCall(request).execute();
                    // Any HTTP status, including 404 or 500, is reported with CODE_SUCCESS; the
                    // status sits in HttpResponse and the body is Base64 without line breaks, so
                    // binary data survives the JSON round trip.
                    runJsCallbackSafety(jsCallback,
                            new NativeResponse<>(CODE_SUCCESS, "",
                                    new HttpResponse(response.code(), Base64.encodeToString(response.body().bytes(), Base64.NO_WRAP))));
                } catch (Throwable e) {
                    runJsCallbackSafety(jsCallback, new NativeResponse<>(CODE_FAILED, e.toString(), null));
                }
            }
        });
    }

    /**
     * Flattens a JSON object into a string map with getAsString on each value; {"token":"a","v":2}
     * becomes token=a and v=2, while an object or array value throws.
     */
    private static Map<String, String> toMap(String json) {

        Map<String, String> params = new HashMap<>();

        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(json);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> next = iterator.next();
            String key = next.getKey();
            JsonElement value = next.getValue();
            params.put(key, value.getAsString());
        }

        return params;
    }

    /**
     * Posts to the UI thread of the current engine activity; when there is none the runnable is
     * dropped silently and never runs. The context is cast to AppActivity, so it must be one.
     */
    public static void runOnUiThread(Runnable runnable) {
        Activity activity = (AppActivity) VallefenActivity.getContext();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * 跳转到登录页
     */
    public static void login(String jsCallback) {
        // Only the latest callback is kept; a second login() before the account changes replaces
        // the first, which then never fires.
        sLoginCallback = jsCallback;

        Context context = VallefenActivity.getContext();
        // The engine activity is finished before the login broadcast goes out, so the login screen
        // is shown in place of the game.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }

        // setPackage keeps the broadcast inside this app's own package.
        Intent intent = new Intent("com.ximalaya.qiqi.android.action.login")
                .setPackage(ORT.getAppContext().getPackageName());
        try {
            ORT.getAppContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is added after the broadcast, and its callback fires on the next account
        // change.
        AccountManager.getInstance().addListener(sAccountListener);
    }

    /**
     * 弹出toast提示
     */
    public static void showToast(final String toast) {
        // Toast is shown on the UI thread; with no current activity runOnUiThread drops it and
        // nothing appears.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ORT.getAppContext(), toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts from the current engine context; a failure such as a missing activity is only
     * printed, and the caller gets no error.
     */
    private static void startActivity(Intent intent) {
        try {
            VallefenActivity.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用来显示WebView的方法
     */
    public static void showWebView(String webInfoJson) {
        try {
            WebPageInfo webPageInfo = GSON.fromJson(webInfoJson, WebPageInfo.class);
            Intent intent = new Intent();
            // A URL containing "screen_orientation=2" opens the landscape web activity with "url"
            // and "title" extras; any other URL uses WebActivity with "arg."-prefixed extras and
            // the orientation from the JSON.
            if (!TextUtils.isEmpty(webPageInfo.url) && webPageInfo.url.contains("screen_orientation=2")) {
                intent.setComponent(new ComponentName(ORT.getAppContext(),
                        ORT.getAppContext().getPackageName() + ".container.navigation.extend.land.WebViewLandActivity"));
                // The URL arrives percent-encoded and is decoded once here, so %3F becomes ?
                // before the page loads.
                intent.putExtra("url", URLDecoder.decode(webPageInfo.url));
                intent.putExtra("title", webPageInfo.title);
            } else {
                intent.setComponent(
                        new ComponentName(ORT.getAppContext(), ORT.getAppContext().getPackageName() + ".WebActivity"));
                intent.putExtra("arg.title", webPageInfo.title);
                intent.putExtra("arg.uri", URLDecoder.decode(webPageInfo.url));
                intent.putExtra("arg.screen_orientation", webPageInfo.screenOrientation);
            }
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录音
     */
    public static String startRecord() {
        // Delegates with an empty name, letting RecorderWrapper decide the file naming.
        return startRecord("");
    }

    /**
     * 开始录音
     */
    public static String startRecord(String recordName) {
        // Without the record permission the failure is returned as JSON text directly, not through
        // a callback, and a failure trace is recorded.
        if (isAuthorizedForRecord() != 0) {
            TrackRecorder.INSTANCE.traceFailed("没有录音权限");
            return new NativeResponse<>(CODE_FAILED, "没有录音权限", "").toJsonString();
        }

        // The old recorder is stopped before a new one is made, so two recordings never run at
        // once.
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        recorder = new RecorderWrapper(ORT.getAppContext());
        // Returns whatever JSON RecorderWrapper produces for the start attempt.
        return recorder.startRecord(recordName);
    }

    /**
     * 停止录音
     */
    public static void stopRecord(String jsCallback) {
        // Calling this before startRecord only records a trace; jsCallback is never invoked in
        // that case.
        if (recorder == null) {
            TrackRecorder.INSTANCE.traceFailed("请先调用startRecord");
            return;
        }
        recorder.stopRecord(jsCallback);
    }

    /**
     * 0 正在录音，1 未在录音
     */
    public static int isRecording() {
        // 0 means recording and 1 means not, matching the inverted style of isAuthorizedForRecord.
        return recorder != null && recorder.isRecording() ? 0 : 1;
    }

    /**
     * 播放录音
     */
    public static void playTrack(String path) {

    }

    /**
     * 停止播放
     */
    public static void stopPlay() {

    }

    /**
     * 回调音频播放状态
     */
    private static void audioCallback(String playPath, String playState) {
        // Sends {"playState":...,"playPath":...} to the fixed JS function "audioPlayStateChange"
        // rather than to a caller-supplied callback.
        Map<String, Object> data = new HashMap<>();
        data.put("playState", playState);
        data.put("playPath", playPath);
        String rightAnswerCallback = "audioPlayStateChange";
        runJsCallbackSafety(rightAnswerCallback, new NativeResponse<>(CODE_SUCCESS, "", data));
    }

    /**
     * Shows the hot update error UI on the engine's loading view; it does nothing when there is no
     * activity or the loading view cannot be read through reflection.
     */
    public static void xmcocosShowErrorDialog(final String message) {
        UtilLog.INSTANCE.d(TAG, "xmcocosShowErrorView:" + message);
        final AppActivity appActivity = (AppActivity) VallefenActivity.getContext();
        if (null == appActivity) {
            return;
        }
        final XMCCLoadingInterface loadingView = getLoadingView();
        if (null == loadingView) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == loadingView) {
                    return;
                }
                // The retry button calls retryHotUpdate on the same activity that was current when
                // the error was raised.
                loadingView.hotUpdateError(appActivity, 8, message, new XMCCLoadingInterface.HotUpdateListener() {
                    @Override
                    public void retry() {
                        appActivity.retryHotUpdate();
                    }
                });
            }
        });
    }

    /**
     * Forwards load progress to the loading view on the UI thread; the view is looked up on the
     * calling thread first.
     */
    public static void xmcocosProgress(final float progress) {
        UtilLog.INSTANCE.d(TAG, "xmcocosProgress = " + progress);
        final XMCCLoadingInterface loadingView = getLoadingView();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != loadingView) {
                    loadingView.setProgress(progress);
                }
            }
        });
        // Runs only on the first progress report, recording when the engine started reporting and
        // how long after the ready stage that was.
        if (isFirstSetCocosProgress) {
            isFirstSetCocosProgress = false;
            CocosInitTimer.tsEngine = android.os.SystemClock.elapsedRealtime();
            // Uses tsReady when it has been set (> 0) and falls back to tsHotUpdate; for example
            // tsReady 1200 and tsEngine 1500 give d_ready_engine=300ms, while tsReady 0,
            // tsHotUpdate 900 and tsEngine 1500 give 600ms.
            long readyPhaseElapsed = CocosInitTimer.tsReady > 0L
                    ? CocosInitTimer.tsReady : CocosInitTimer.tsHotUpdate;
            long engineToReady = CocosInitTimer.tsEngine - readyPhaseElapsed;
            UtilLog.INSTANCE.d(TAG, "[InitPerf] xmcocosProgress(first) "
                    + " elapsed=" + CocosInitTimer.tsEngine
                    + "  d_ready_engine=" + engineToReady + "ms");
            TrackCocosLoadingKt.trackCocosFirstUpdateProgress("1");
        }
    }

    /**
     * Same pattern as xmcocosProgress: view looked up now, text applied later on the UI thread,
     * skipped if the view is missing.
     */
    public static void xmcocosSetTips(final String tips) {
        UtilLog.INSTANCE.d(TAG, "tips = " + tips);
        final XMCCLoadingInterface loadingView = getLoadingView();
        runOnUiThread(() -> {
            if (null != loadingView) {
                loadingView.setTips(tips);
            }
        });
    }

    public static void setOrientation(int orientation) {

    }

    public static void initAudioPlayer() {
    }

    public static int currentNetEnvironment() {
        // Only the product and test codes come out; any non-product environment, UAT included,
        // reports 0.
        return ORT.getWebServiceEnv().isProductEnv() ? COCOS_ENV_PRODUCT : COCOS_ENV_TEST;
    }

    /**
     * type : 0 成功； -1 失败
     */
    public static void finishShareCallback(String callback, NativeResponse response) {
        // When the callback is the pending share callback, it is cleared and the receiver is
        // removed so a later share broadcast cannot answer it twice.
        if (TextUtils.equals(callback, sShareCallback)) {
            sShareCallback = null;
            unregisterShareReceiver();
        }
        // An empty callback name is not run, but the receiver cleanup above still happens.
        if (!TextUtils.isEmpty(callback)) {
            runJsCallbackSafety(callback, response);
        }
    }

    @Deprecated
    public static void showNativePay(String alipayInfo, String jsCallback) {

    }

    @Keep
    public static void runJsCallbackSafety(String mJsFunction, NativeResponse response) {
        try {
            UtilLog.INSTANCE.d(TAG, "runJsCallbackSafety callback:" + mJsFunction + " response:" + response.toJsonString());
            // Backslashes are doubled before single quotes get a backslash, as a single-quoted
            // script string needs; doing it the other way round would double the backslash just
            // added. {"m":"it's"} becomes {"m":"it\'s"}.
            String jsonStringEscape = response.toJsonString().replace("\\", "\\\\").replace("'", "\\'");
            XMCCManagerInternal.runJSCallback(ORT.getAppContext(), mJsFunction, jsonStringEscape);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static void readCocosBootstrapData(String bootstrapKey, String jsCallback) {
        try {
            // The snapshot is read on ORT's executor; a null key is turned into an empty string
            // first.
            ORT.getExecutor().submit(() -> {
                String responseJson;
                try {
                    responseJson = CocosBusinessDataPrefetch.readCocosBootstrapData(
                            bootstrapKey == null ? "" : bootstrapKey);
                } catch (Exception e) {
                    UtilLog.INSTANCE.e(TAG, "readCocosBootstrapData failed", e);
                    responseJson = "{\"code\":-1,\"message\":\"snapshot_read_failed\",\"data\":null}";
                }
                runCocosBootstrapCallback(jsCallback, responseJson);
            });
        } catch (Exception e) {
            UtilLog.INSTANCE.e(TAG, "submit readCocosBootstrapData failed", e);
            runCocosBootstrapCallback(jsCallback,
                    "{\"code\":-1,\"message\":\"snapshot_read_failed\",\"data\":null}");
        }
    }

    /**
     * Unlike runJsCallbackSafety, this sends ready-made JSON text with the same escaping and no
     * NativeResponse wrapping.
     */
    private static void runCocosBootstrapCallback(String jsCallback, String responseJson) {
        try {
            // The JSON is parsed only to log its code, which also means text that is not valid
            // JSON throws and the callback is not run.
            JSONObject responseObj = new JSONObject(responseJson);
            int code = responseObj.optInt("code", -1);
            UtilLog.INSTANCE.d(TAG, "readCocosBootstrapData callback=" + jsCallback
                    + " code=" + code
                    + " bytes=" + responseJson.length());
            String escapedJson = responseJson.replace("\\", "\\\\").replace("'", "\\'");
            XMCCManagerInternal.runJSCallback(ORT.getAppContext(), jsCallback, escapedJson);
        } catch (Exception e) {
            UtilLog.INSTANCE.e(TAG, "readCocosBootstrapData callback failed", e);
        }
    }

    /**
     * 下载文件，下载完成后回调文件路径
     */
    public static void cocosDownload(String callback, String json) {
        // Downloads bean.getUrl() to bean.getFilePath() and answers the callback once with the
        // file path or a failure message; each outcome is also tracked with the original JSON.
        UtilLog.INSTANCE.d(TAG, "cocos:call:" + callback + " json:" + json);
        CocosDownloadBean bean;
        try {
            bean = UtilGson.INSTANCE.fromJson(json, CocosDownloadBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        // The same map goes into every response; only the success path adds "filePath".
        Map<String, Object> data = new HashMap<>();
        // A missing URL or file path, or JSON that cannot be parsed, is rejected before any
        // download starts.
        if (bean == null || TextUtils.isEmpty(bean.getUrl()) || TextUtils.isEmpty(bean.getFilePath())) {
            runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "下载参数异常", data));
            UtilLog.INSTANCE.d(TAG, "下载参数异常");
            TrackCocosLoadingKt.trackCocosLesson("failed", json, "下载参数异常");
            return;
        }
        CocosDownload.INSTANCE.download(bean.getUrl(), new File(bean.getFilePath()), new CocosDownload.CocosCallback() {
            @Override
            public void downloadFail(@NonNull Throwable e) {
                UtilLog.INSTANCE.d(TAG, "下载失败");
                runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "文件下载失败", data));
                TrackCocosLoadingKt.trackCocosLesson("failed", json, e.getMessage());
            }

            @Override
            public void downloadOk(String filePath) {
                UtilLog.INSTANCE.d(TAG, "下载成功:" + filePath);
                data.put("filePath", filePath);
                runJsCallbackSafety(callback, new NativeResponse<>(CODE_SUCCESS, "", data));
                TrackCocosLoadingKt.trackCocosLesson("success", json, "成功");
            }

            @Override
            public void verificationFailed() {
                UtilLog.INSTANCE.d(TAG, "文件校验失败");
                runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "文件校验失败", data));
                TrackCocosLoadingKt.trackCocosLesson("failed", json, "文件校验失败");
            }
        }, bean.getValidate());
    }

    /**
     * 打开相册选择图片
     */
    public static void showPhotoLibrary(String callback) {
        // Without a callback name there is nobody to answer, so the picker is not opened.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        Intent intent = new Intent(ORT.getAppContext(), PickImageActivity.class);
        // The picker activity receives the callback name under "Key.callback".
        intent.putExtra("Key.callback", callback);
        startActivity(intent);
    }

    /**
     * 选中callback
     */
    public static void onImagePickSuccess(String path, String callback) {
        try {
            //内部编码中文 url
            String encodePath = URLEncoder.encode(path, "UTF-8");
            runJsCallbackSafety(callback, new NativeResponse<>(0, "", new FilePath(encodePath)));
        } catch (Exception e) {
            // Encoding failures such as a null path report -2, the same code onImageUploadError
            // uses; a cancelled pick reports -1.
            runJsCallbackSafety(callback, new NativeResponse<>(-2, "", null));
        }
    }

    /**
     * 退出选择页
     */
    public static void onImagePickCancel(String callback) {
        runJsCallbackSafety(callback, new NativeResponse<>(-1, "", null));
    }

    //上传图片出错
    public static void onImageUploadError(String callback) {
        runJsCallbackSafety(callback, new NativeResponse<>(-2, "", null));
    }

    /**
     * Reads the whole file into memory in 8 KB chunks; closing the buffered stream also closes the
     * file stream under it.
     */
    private static byte[] readFile(String srcPath) throws Exception {
        FileInputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            inputStream = new FileInputStream(srcPath);
            bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int readByte;

            while ((readByte = bufferedInputStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, readByte);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (null != bufferedInputStream) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                    // ignore close failure
                }
            }
        }
    }

    /**
     * Returns the file as Base64 without line breaks, on the executor; any read failure answers
     * with code 1 and no data.
     */
    public static void dataWithFilePath(String path, String jsCallback) {
        ORT.getExecutor().submit(() -> {
            try {
                byte[] bytes = readFile(path);
                runJsCallbackSafety(jsCallback, new NativeResponse<>(CODE_SUCCESS, "", new FileData(Base64.encodeToString(bytes, Base64.NO_WRAP))));
            } catch (Exception ignored) {
                runJsCallbackSafety(jsCallback, new NativeResponse<>(1, "", null));
            }
        });
    }

    /**
     * Unzips on the executor; the callback carries CODE_FAILED with the exception text when
     * extraction throws.
     */
    public static void unZipFile(String path, String targetPath, String jsCallback) {
        ORT.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    XMZipUtils.INSTANCE.unZip(path, targetPath);
                    runJsCallbackSafety(jsCallback, new NativeResponse<>(CODE_SUCCESS, "", null));
                } catch (Throwable e) {
                    runJsCallbackSafety(jsCallback, new NativeResponse<>(CODE_FAILED, e.toString(), null));
                }
            }
        });
    }

    /**
     * 上传文件
     */
    public static void uploadFile(String filePath, String callback) {
        // On failure the upload message goes into the data field with a fixed message; on success
        // data holds "accessUrl".
        UploadResultListener listener = new UploadResultListener() {
            @Override
            public void onUploadFail(String message) {
                runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "上传失败", message));
            }

            @Override
            public void onUploadSuccess(String accessUrl) {
                Map<String, Object> data = new HashMap<>();
                data.put("accessUrl", accessUrl);
                runJsCallbackSafety(callback, new NativeResponse<>(CODE_SUCCESS, "上传成功", data));
            }
        };
        HuaWeiCosManager.INSTANCE.upload(filePath, listener);
    }

    /**
     * double除法运算
     *
     * @param value1 被除数
     * @param value2 除数
     * @param scale  精确范围
     * @return 两个参数的商
     */
    private static double div(double value1, double value2, int scale) {
        // Building from Double.toString keeps the decimal form, so 0.1 stays 0.1 instead of its
        // binary expansion.
        BigDecimal one = new BigDecimal(Double.toString(value1));
        BigDecimal two = new BigDecimal(Double.toString(value2));
        try {
            // ROUND_DOWN truncates: div(10, 3, 2) is 3.33 and div(2, 3, 2) is 0.66. Division by
            // zero throws and yields 0.
            return one.divide(two, scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static void exit() {
        // The recording file is deleted as well, so nothing recorded survives leaving the engine.
        if (recorder != null) {
            recorder.stop();
            recorder.deleteRecorderFile();
            recorder = null;
        }

        //退出投屏播放
        LeBoCastManager.INSTANCE.release();
        //退出soe服务
        SoeServiceManager.INSTANCE.release();

        try {
            // The exit broadcast goes out before XMCCManager exits, after the recorder, cast and
            // evaluation services are released.
            ORT.getAppContext().sendBroadcast(new Intent(ORT.getCocosExitAction()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        XMCCManager.getInstance().exit(ORT.getAppContext());
    }

    public static View obtainLoadingView() {
        return null;
    }

    private static final double oldCpu = 0;
    private static final double oldIdle = 0;

    public static int usedCPU() {
        // The percentage is truncated to an int, so 37.9 becomes 37.
        return (int) CpuUtils.getCpuUsage();
    }

    public static int usedMemory() {
        Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Total PSS is in kilobytes and is multiplied by 1000, so 51200 KB reports 51,200,000.
        return memoryInfo.getTotalPss() * 1000;
    }

    /**
     * Expects JSON with "logStr", "type", "subType" and an object "c" whose values become string
     * fields; any other shape falls back to logging the raw text.
     */
    public static void xmLog(String content) {
        UtilLog.INSTANCE.d(TAG, "-----xmlog 111 " + content);
        try {
            JsonObject jsonObject = JsonParser.parseString(content).getAsJsonObject();
            JsonElement mUuid = jsonObject.get("logStr");
            String eventId = jsonObject.get("type").getAsString();
            String subEventId = jsonObject.get("subType").getAsString();
            UtilLog.INSTANCE.d(TAG, "-----xmlog a " + jsonObject);
            UtilLog.INSTANCE.d(TAG, "-----xmlog b " + mUuid);
            JsonObject cObj = jsonObject.getAsJsonObject("c");

            Map<String, String> valueMap = new HashMap<>(8);
            // Each value in "c" must be a primitive; an object or array throws and sends the whole
            // entry down the fallback path.
            for (String key : cObj.keySet()) {
                valueMap.put(key, cObj.get(key).getAsString());
            }
            // mUuid.toString() gives the JSON text of logStr, so a string value keeps its quotes;
            // a missing logStr makes this throw and use the fallback.
            XmLogger.log(eventId, subEventId, valueMap, mUuid.toString());
        } catch (Exception e) {
            UtilLog.INSTANCE.d(TAG, "-----xmlog c " + e.toString());
            if (!TextUtils.isEmpty(content)) {
                try {
                    // The fallback logs the content as one URL-decoded string.
                    XmLogger.log(URLDecoder.decode(content, "utf-8"));
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void openCamera(String cameraDataJson) {
        if (TextUtils.isEmpty(cameraDataJson)) {
            return;
        }

        // The JSON is parsed on the calling thread; only the permission check and camera start are
        // posted to the UI thread.
        CameraData cameraData = GSON.fromJson(cameraDataJson, CameraData.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraHelper.INSTANCE.checkPermissionAndStartCamera(cameraData);
            }
        });
    }

    public static void closeCamera() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraHelper.INSTANCE.closeCamera();
            }
        });
    }

    public static void openSitPostureCorrect(String sitPostureCallback) {
        // Every posture status is sent to the same callback with CODE_SUCCESS until
        // closeSitPostureCorrect is called.
        SitPostureCorrectManager.INSTANCE.allowSitPostureCorrect(new SitPostureCorrectListener() {
            @Override
            public void sitPostureStatus(int status) {
                runJsCallbackSafety(sitPostureCallback, new NativeResponse<>(CODE_SUCCESS, "坐姿状态回调成功", status));
            }
        });
    }

    public static void closeSitPostureCorrect() {
        SitPostureCorrectManager.INSTANCE.disallowSitPostureCorrect();
    }

    public static int isSupportForSitPostureCorrect() {
        // 1 when the posture switch is on, 0 otherwise, which is the opposite of the 0-means-yes
        // convention of the record methods.
        return SitPostureCorrectManager.INSTANCE.isOpenSitPostureSwitch() ? 1 : 0;
    }

    /**
     * 开始语音评测
     */
    @SuppressWarnings("WeakerAccess")
    public static void startEvaluateWithParam(String param, final String callback) {
        // Runs on the UI thread, so with no current activity the evaluation never starts and the
        // callback never fires.
        runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(param);
                String audioPath = jsonObject.optString("filePath");
                // The file path is required; an empty or missing "filePath" fails at once without
                // starting evaluation.
                if (TextUtils.isEmpty(audioPath)) {
                    runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "audioPath 为空", null));
                    return;
                }

                AliSoeEvalParams evalParams = AliSoeEvalParams.Companion.fromJson(jsonObject);
                AliSoeFileEvaluationManager.INSTANCE.evaluateFile(audioPath, evalParams, (isSuccess, params, errorMessage) -> {
                    if (isSuccess) {
                        runJsCallbackSafety(callback, new NativeResponse<>(CODE_SUCCESS, "", params));
                    } else {
                        runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, errorMessage == null ? "评测失败" : errorMessage, null));
                    }
                    // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            } catch (Exception e) {
                e.printStackTrace();
                runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "参数解析异常: " + e.getMessage(), null));
            }
        });
    }

    //语音识别流式读音音频地址
    private static String streamSoeAudioPath = null;

    public static void startRecordAndEval(String params, String callback) {
        runOnUiThread(() -> {
            Map<String, Object> result = new HashMap<>();
            // Permission is checked on the UI thread; without it the stream is not started and the
            // callback gets a failure.
            if (isAuthorizedForRecord() != 0) {
                TrackRecorder.INSTANCE.traceFailed("没有录音权限");
                runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "没有录音权限", result));
                return;
            }

            // A new .mp3 path from the record cache directory is chosen for each start.
            streamSoeAudioPath = CacheDirManager.INSTANCE.getRecordDir(ORT.getAppContext(), ".mp3");
            // The callback fires once when recording starts or fails; the evaluation result comes
            // later through stopRecordAndEval.
            SoeServiceManager.INSTANCE.startSoeRecordForStream(streamSoeAudioPath, params, new StreamSoeRecordListener() {

                @Override
                public void onStartSoeRecordSuccess() {
                    runJsCallbackSafety(callback, new NativeResponse<>(CODE_SUCCESS, "开始智聆录音评测成功", result));
                }

                @Override
                public void onStartSoeRecordFail(String errorMessage) {
                    runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, errorMessage == null ? "" : errorMessage, result));
                }
            });
        });
    }

    //停止流式录音
    public static void stopRecordAndEval(String callback) {
        runOnUiThread(() -> {
            Map<String, Object> result = new HashMap<>();
            SoeServiceManager.INSTANCE.stopSoeRecordForStream(new SoeResultListener() {
                @Override
                public void onSoeSuccess(final TAIOralEvaluationRet ret) {
                    // The result reports the recorded file path, its size in bytes (0 if the file
                    // does not exist) and the evaluation result.
                    File audioFile = new File(streamSoeAudioPath);
                    result.put("filePath", streamSoeAudioPath);
                    result.put("fileSize", audioFile.length());
                    result.put("soeResult", ret);
                    XMCocosBridgeActivity.runJsCallbackSafety(callback, new NativeResponse<>(XMCocosBridgeActivity.CODE_SUCCESS, "智聆流式录音评测成功", result));
                }

                @Override
                public void onSoeFail(final Integer errorCode, final String errorMessage) {
                    // A null error code falls back to CODE_FAILED and a null message to an empty
                    // string.
                    XMCocosBridgeActivity.runJsCallbackSafety(callback, new NativeResponse<>(errorCode == null ? XMCocosBridgeActivity.CODE_FAILED : errorCode, errorMessage == null ? "" : errorMessage, result));
                }

                @Override
                public void onNewSoeSuccess(final Map<String, ?> result) {

                }
            });
        });
    }

    /**
     * Registers the share receiver before launching so a result broadcast sent during the launch
     * is not missed; without a launch listener the share fails at once.
     */
    private static void doShareKids(FragmentActivity activity, String model, String callback) {
        CocosLaunchListener listener = ORT.INSTANCE.getListener();
        if (listener != null) {
            registerShareReceiver(callback);
            listener.onLaunch(activity, model, callback);
        } else {
            runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "分享服务未初始化", null));
        }
    }

    /**
     * Storage read and write permissions must both be granted before a share starts.
     */
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Needs the current context to be a FragmentActivity; the share then starts directly if
     * storage permission is held, otherwise after a tip dialog and a permission request.
     */
    public static void shareKids(String model, String callback) {
        UtilLog.INSTANCE.d("Cocos", "shareKids model=" + model);
        UtilLog.INSTANCE.d("Cocos", "shareKids callback=" + callback);
        Context ctx = VallefenActivity.getContext();
        if (ctx instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) ctx;
            if (UtilPermissionsKt.hasPermission(ctx, PERMS)) {
                doShareKids(activity, model, callback);
            } else {
                UtilPermissionTipKt.showPermissionTipDialog(activity, activity.getSupportFragmentManager(), "PermissionStorageDialog", new PermissionTipInfo(
                                activity.getString(StringResources.permission_storage_tip_title),
                                activity.getString(StringResources.permission_storage_tip_share_subtitle),
                                DrawableResources.dialog_permission_ic_camera),
                        () -> {
                            // Shown after the user accepts the tip; only a grant of every
                            // permission in PERMS goes on to share.
                            UtilPermissionsKt.requestPermission(activity, PERMS, map -> {
                                if (UtilPermissionsKt.isGrantAll(map)) {
                                    doShareKids(activity, model, callback);
                                } else {
                                    runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "没有存储权限", null));
                                    // 权限被永久拒绝时，弹窗引导到应用设置页开启权限
                                    boolean hasCancel = UtilPermissionsKt.somePermissionPermanentlyDenied(activity, PERMS);
                                    // When a permission was permanently denied, a guide dialog
                                    // points to app settings in addition to the failure callback.
                                    if (hasCancel) {
                                        UtilPermissionTipKt.showPermissionGuideDialog(activity,
                                                activity.getString(StringResources.open_storage_fail),
                                                activity.getString(StringResources.open_permission, activity.getString(StringResources.permission_storage)));
                                    }
                                }
                                return null;
                            });
                            return null;
                        }, () -> {
                            runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "没有存储权限", null));
                            return null;
                        });
            }
        } else {
            runJsCallbackSafety(callback, new NativeResponse<>(CODE_FAILED, "activity is null.", null));
        }
    }

    /**
     * Any earlier registration is removed first, so only one share is pending and its callback
     * replaces the previous one.
     */
    private static void registerShareReceiver(String jsCallback) {
        unregisterShareReceiver();
        sShareCallback = jsCallback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHARE_SUBPROCESS);
        // Registered on the application context, so it stays active until finishShareCallback or
        // the next share unregisters it.
        ORT.getAppContext().registerReceiver(sShareReceiver, filter);
        sShareReceiverRegistered = true;
    }

    private static void unregisterShareReceiver() {
        if (!sShareReceiverRegistered) {
            return;
        }

        try {
            ORT.getAppContext().unregisterReceiver(sShareReceiver);
        } catch (Exception e) {
            UtilLog.INSTANCE.e(TAG, e);
        } finally {
            // The flag is reset even when unregistering throws, so a later call does not retry a
            // failed unregister.
            sShareReceiverRegistered = false;
        }
    }

    public static void stopCastScreen() {
        LeBoCastManager.INSTANCE.stopCastScreen();
    }

    /**
     * Builds a new dialog helper for each call on the UI thread; nothing happens unless the
     * current context is a FragmentActivity.
     */
    public static void startCastScreen(String content, String callback) {
        runOnUiThread(()->{
            try {
                Context context = VallefenActivity.getContext();
                if (context instanceof FragmentActivity) {
                    if(castScreenHelper != null){
                        castScreenHelper = null;
                    }
                    castScreenHelper = new CastScreenDialogHelper((FragmentActivity) context);
                    castScreenHelper.showCastScreenDialog(content,callback,null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void resumeCastScreenPlay(){
        LeBoCastManager.INSTANCE.resumePlayMedia();
    }
    public static void pauseCastScreenPlay(){
        LeBoCastManager.INSTANCE.pausePlayMedia();
    }
    /**
     * The progress text is passed to the cast manager as received.
     */
    public static void setCastScreenPlayProgress(String data){
        LeBoCastManager.INSTANCE.setPlayProgress(data);
    }

    /**
     * Starts fetching the config for one lesson and answers success right away, so the callback
     * only means the request was handed off, not that files are ready.
     */
    public static void lessonResPackageDownload(String callback, String params) {
        QueryDownloadStateParams queryParams = null;
        try {
            queryParams = UtilGson.INSTANCE.fromJson(params, QueryDownloadStateParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unparseable params fail with a parameter error and nothing is fetched.
        if (queryParams == null) {
            XMCocosBridgeActivity.runJsCallbackSafety(callback, new NativeResponse<>(XMCocosBridgeActivity.CODE_FAILED, "参数异常", null));
            return;
        }
        UtilLog.INSTANCE.d(TAG, "------lessonResPackageDownload 0000  lessonId:" + queryParams.getLessonId());

        UtilLog.INSTANCE.d(COURSE_DIAG_TAG,
                "stage=bridge_download_request lessonId=" + queryParams.getLessonId()
                        + " elapsed=" + android.os.SystemClock.elapsedRealtime()
                        + " pid=" + android.os.Process.myPid()
                        + " tid=" + android.os.Process.myTid());
        // fetchConfig takes a list, so the single lesson id is wrapped in one.
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(queryParams.getLessonId());
        CocosCoursePreDownload.INSTANCE.fetchConfig(ids, false, true);

        XMCocosBridgeActivity.runJsCallbackSafety(callback, new NativeResponse<>(XMCocosBridgeActivity.CODE_SUCCESS, "", null));
    }

    /**
     * Last state string logged per lesson id, so repeated polls with the same state do not repeat
     * the diagnostic log.
     */
    private static final Map<Long, String> LAST_COURSE_STATE = new ConcurrentHashMap<>();
    private static final String COURSE_DIAG_TAG = "CourseLoadDiag";

    /**
     * Reads the stored download state for a lesson from the key-value store and returns it; the
     * read is timed to flag slow storage access.
     */
    public static void queryLessonResPackageDownloadState(String callback, String params) {
        long t0 = android.os.SystemClock.elapsedRealtime();
        QueryDownloadStateParams queryParams = null;
        try {
            queryParams = UtilGson.INSTANCE.fromJson(params, QueryDownloadStateParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (queryParams == null) {
            XMCocosBridgeActivity.runJsCallbackSafety(callback, new NativeResponse<>(XMCocosBridgeActivity.CODE_FAILED, "参数异常", null));
            return;
        }
        QueryDownloadStateResponse response;
        long msgKey = queryParams.getLessonId();
        // The storage key comes from the pre-download helper, so reads and writes use the same key
        // for a lesson.
        String currentStateDownload = CocosCoursePreDownload.INSTANCE.getDownloadStateKey(msgKey);

        long tMmkv = android.os.SystemClock.elapsedRealtime();
        String downloadInfo = GlobalMMKV.INSTANCE.getMmkv().getString(currentStateDownload, "");
        long mmkvCostMs = android.os.SystemClock.elapsedRealtime() - tMmkv;

        try {
            if (downloadInfo != null && !downloadInfo.isEmpty()) {
                response = UtilGson.INSTANCE.fromJson(downloadInfo, QueryDownloadStateResponse.class);
            } else {
                // With nothing stored, a default response built from 0, 1, 0.0 and an empty
                // message is returned instead of a failure.
                response = new QueryDownloadStateResponse(0, 1, 0.0, "");
            }

            // Step, state and progress joined with colons, for example "2:1:0.5", serve as the
            // change key for logging.
            String stateKey = response.getStep() + ":" + response.getState() + ":" + response.getProgress();
            // put returns the previous value, so a first poll (null) or any change counts as new.
            String lastState = LAST_COURSE_STATE.put(msgKey, stateKey);
            // A read taking 5 ms or more is logged even when the state has not changed.
            boolean slow = mmkvCostMs >= 5L;
            // 仅在状态变化或读取耗时较长时输出诊断日志
            if (!stateKey.equals(lastState) || slow) {
                long costMs = android.os.SystemClock.elapsedRealtime() - t0;
                UtilLog.INSTANCE.d(COURSE_DIAG_TAG,
                        "stage=state_read lessonId=" + queryParams.getLessonId()
                                + " elapsed=" + android.os.SystemClock.elapsedRealtime()
                                + " pid=" + android.os.Process.myPid()
                                + " tid=" + android.os.Process.myTid()
                                + " step=" + response.getStep()
                                + " state=" + response.getState()
                                + " progress=" + response.getProgress()
                                + " mmkvCost=" + mmkvCostMs + "ms"
                                + " totalCost=" + costMs + "ms");
            }

            UtilLog.INSTANCE.d(TAG, "------queryLessonResPackageDownloadState  currentStateDownload:" + downloadInfo);
            XMCocosBridgeActivity.runJsCallbackSafety(callback, new NativeResponse<>(XMCocosBridgeActivity.CODE_SUCCESS, response.getMessage(), response));

        } catch (Exception e) {
            UtilLog.INSTANCE.d(TAG, "queryLessonResPackageDownloadState parse error: " + e);
            XMCocosBridgeActivity.runJsCallbackSafety(callback, new NativeResponse<>(XMCocosBridgeActivity.CODE_FAILED, "状态解析异常", null));
        }
    }

    /**
     * Reads the private "mLoadingView" field of AppActivity by reflection; a missing activity,
     * missing field or value of another type all yield null.
     */
    public static XMCCLoadingInterface getLoadingView() {
        AppActivity activity = (AppActivity) VallefenActivity.getContext();
        if (activity == null) {
            return null;
        }
        try {
            // 通过反射读取 AppActivity 中的加载视图
            Field field = AppActivity.class.getDeclaredField("mLoadingView");
            if (field == null) {
                return null;
            }
            field.setAccessible(true);
            Object loadingView = field.get(activity);
            if (loadingView == null) {
                return null;
            }

            return (XMCCLoadingInterface) loadingView;
        } catch (Exception e) {
            e.printStackTrace();
            UtilLog.INSTANCE.d(TAG, "getLoadingView: " + e.getMessage());
        }
        return null;
    }

    /**
     * Answers the pending record permission callback with 0 for the granted action and 1 for any
     * other, then unregisters itself so each request gets one answer.
     */
    private static final BroadcastReceiver sRecordPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String jsCallback = sRecordPermissionCallback;
            if (null != jsCallback) {
                runJsCallbackSafety(jsCallback,
                        new NativeResponse<>(ORT.getRecordGrantedAction().equalsIgnoreCase(action) ? 0 : 1, "", null));
            }
            ORT.getAppContext().unregisterReceiver(sRecordPermissionReceiver);
        }
    };

    /**
     * Turns the share result broadcast into a NativeResponse; a missing "success" extra counts as
     * failure and a missing "result" becomes an empty message.
     */
    private static final BroadcastReceiver sShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jsCallback = sShareCallback;
            boolean success = intent.getBooleanExtra("success", false);
            String result = intent.getStringExtra("result");
            finishShareCallback(jsCallback, new NativeResponse<>(success ? CODE_SUCCESS : CODE_FAILED, result == null ? "" : result, null));
        }
    };

    /**
     * Stores the callback, opens the permission activity and listens for both the granted and
     * denied actions; sRecordPermissionReceiver delivers the result and removes itself.
     */
    public static void requestAuthorizedForRecord(String jsCallback) {
        sRecordPermissionCallback = jsCallback;

        Intent intent = new Intent(ORT.getAppContext(), RequestPermissionActivity.class);
        startActivity(intent);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ORT.getRecordDeniedAction());
        filter.addAction(ORT.getRecordGrantedAction());
        ORT.getAppContext().registerReceiver(sRecordPermissionReceiver, filter);
    }
}
