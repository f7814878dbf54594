/*
 * A process-wide singleton that gets a push token from HmsInstanceId and forwards it. register()
 * checks the app id. doRegister then reuses the cached static token or starts getToken on a new
 * thread. On success, uploadTokenIfNeed caches the token, clears the need-connect flag and
 * forwards the token on the main thread. On an ApiException other than ERROR_CLIENT_API_INVALID
 * with network available, retryConnect posts another getToken with a growing delay. unregister
 * clears every pending post on the shared handler.
 */
package com.xiaomi.assemble.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.xiaomi.mipush.sdk.AbstractPushManager;
import com.xiaomi.mipush.sdk.HWPushHelper;
import com.ximalaya.ting.android.xmpushservice.ManufacturerType;
import com.ximalaya.ting.android.xmpushservice.getui.XmGeTuiRegisterThirdTokenService;

import java.lang.ref.WeakReference;

import push.sdk.core.internal.manager.XmPushManager;

public class HmsPushManager implements AbstractPushManager {

    private static final String TAG = "ASSEMBLE_PUSH-hpm";
    private static final int HMS_VERSION = 30000000;
    private static final String HMS_GET_TOKEN_ERROR = "HmsGetTokenError";
    private static final int ERROR_CLIENT_API_INVALID = 907135003;
    private static final int TIMEOUT_CACHE_REGISTER = 10 * 1000;
    private static final int MAX_RETRY_COUNT = 3;
    private static final int RETRY_INTERVAL = 2000;
    /**
     * Works out to 2000, 4000 and 8000 ms.
     */
    private static final int[] RETRY_DELAY = {RETRY_INTERVAL, RETRY_INTERVAL * 2, RETRY_INTERVAL * 4};
    private static volatile HmsPushManager sInstance;
    /**
     * Shared by all threads. Once it is non-empty, register forwards it again instead of
     * requesting a new token.
     */
    private static volatile String sToken;
    /**
     * Runs on the main looper and carries both the token forwarding and the delayed retries, which
     * unregister clears together.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    public Context mContext;
    /**
     * Counts retries over the singleton's whole life and is incremented on the token thread.
     */
    public int mRetryCount;
    private Runnable mCacheRegister;
    private WeakReference<Activity> mRefActivity;

    private HmsPushManager(Context context) {
        // Keeps only the application context, so the singleton does not hold the caller's object.
        mContext = context.getApplicationContext();
    }

    private void doRegister() {
        if (TextUtils.isEmpty(sToken)) {
            getToken();
        } else {
            uploadTokenIfNeed(mContext, sToken);
        }
    }

    private long getDelay(int retryIndex) {
        // An index past the table reuses the last delay, so index 5 gives 8000 ms.
        return retryIndex < RETRY_DELAY.length ? RETRY_DELAY[retryIndex] : RETRY_DELAY[RETRY_DELAY.length - 1];
    }

    public static void initActivity(Activity activity) {
        Log.w(TAG, "init activity forbidden, because ALLOW_UPDATE_DIALOG is false.");
    }

    public static HmsPushManager newInstance(Context context) {
        // Double-checked locking on a volatile field creates one instance. Later calls ignore
        // their context argument.
        if (sInstance == null) {
            synchronized (HmsPushManager.class) {
                if (sInstance == null) {
                    sInstance = new HmsPushManager(context);
                }
            }
        }
        return sInstance;
    }

    public static void uploadTokenIfNeed(final Context context, final String token) {
        // The token is cached before forwarding, so a register call made afterwards takes the
        // cached path.
        sToken = token;
        HWPushHelper.setNeedConnect(false);

        // 不在主线程时切换到主线程上报token
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    HWPushHelper.uploadToken(context, token);
                    XmPushManager.getInstance().saveToken(context, ManufacturerType.TYPE_HUAWEI, token);
                    XmGeTuiRegisterThirdTokenService.sendThirdToken(context, "HW_" + token);
                }
            });
        } else {
            HWPushHelper.uploadToken(context, token);
            XmPushManager.getInstance().saveToken(context, ManufacturerType.TYPE_HUAWEI, token);
            XmGeTuiRegisterThirdTokenService.sendThirdToken(context, "HW_" + token);
        }
    }

    public Context getHmsContext() {
        // The live Activity from the weak reference is used when there is one; otherwise the
        // application context is used.
        if (mRefActivity != null && mRefActivity.get() != null) {
            return mRefActivity.get();
        }
        return mContext;
    }

    public void getToken() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "Hms get token call");
                    // This is a blocking call, which is why getToken runs it on its own thread.
                    String token = HmsInstanceId.getInstance(getHmsContext()).getToken(HmsPushConfig.HMS_APP_ID, "HCM");

                    // An empty token is neither cached nor retried.
                    if (!TextUtils.isEmpty(token)) {
                        uploadTokenIfNeed(mContext, token);
                    }
                } catch (ApiException e) {
                    Log.w(TAG, "getToken failed.", e);
                    int code = e.getStatusCode();
                    HWPushHelper.reportError(HMS_GET_TOKEN_ERROR, code);
                    HWPushHelper.setNeedConnect(true);
                    // 非客户端API无效错误且有网络时重试
                    if (code != ERROR_CLIENT_API_INVALID) {
                        if (HWPushHelper.hasNetwork(mContext)) {
                            // With MAX_RETRY_COUNT 3, retries use indices 0, 1 and 2, which wait
                            // 2000, 4000 and 8000 ms. The fourth failure logs and stops.
                            if (mRetryCount < MAX_RETRY_COUNT) {
                                retryConnect(mRetryCount++);
                            } else {
                                Log.i(TAG, "Hms connect fail, but retry too many times, stop retry");
                            }
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public void register() {
        Log.i(TAG, "register version: " + HMS_VERSION);

        // A missing app id returns before any token request is made.
        if (TextUtils.isEmpty(HmsPushConfig.HMS_APP_ID)) {
            Log.w(TAG, "Fail: not config hms app id.");
            return;
        }

        doRegister();
    }

    public void retryConnect(final int retryIndex) {
        long delay = getDelay(retryIndex);
        Log.i(TAG, "Hms connect fail, retryIndex: " + retryIndex + " delay:" + delay);
        // The delayed runnable runs on the main thread, and getToken then starts a new thread for
        // the blocking request.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getToken();
            }
        }, delay);
    }

    @Override
    public void unregister() {
        Log.i(TAG, "Hms unregister");
        // Passing null removes every pending callback on the shared handler. That includes queued
        // retries and token forwarding not yet run.
        sHandler.removeCallbacksAndMessages(null);
        HWPushHelper.setNeedConnect(false);
    }

    /**
     * Runs runJob at most once per instance. Because hasRun is set first, later calls, including
     * one made from inside runJob, return immediately.
     */
    public abstract static class OnceRunnable implements Runnable {
        public boolean hasRun;

        @Override
        public void run() {
            // 保证只执行一次
            if (hasRun) {
                return;
            }
            hasRun = true;
            runJob();
        }

        public abstract void runJob();
    }
}
