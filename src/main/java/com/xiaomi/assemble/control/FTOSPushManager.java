/*
 * Connects the app to the device's PushClient through the AbstractPushManager interface.
 * Construction initializes the client and creates two listeners: register() turns push on with the
 * bind listener, and unregister() turns it off with the unbind listener. The bind listener
 * dispatches on the returned state. State 0 leads to registerSuccess, and the listed failure codes
 * lead to retryRegister. RetryWorker calls register() again on one background thread after a delay
 * from Constants.ASSEMBLE_PUSH_RETRY_DELAY. stopRetry, used by both success paths, sets the
 * worker's stop flag and clears FTOSPushHelper's need-register flag.
 */
package com.xiaomi.assemble.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.AbstractPushManager;
import com.xiaomi.mipush.sdk.Constants;
import com.xiaomi.mipush.sdk.FTOSPushHelper;
import com.ximalaya.ting.android.xmpushservice.ManufacturerType;
import com.ximalaya.ting.android.xmpushservice.getui.XmGeTuiRegisterThirdTokenService;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import push.sdk.core.internal.manager.XmPushManager;

public class FTOSPushManager implements AbstractPushManager {
    public static final String TAG = "FTOSPushManager";
    public Context mContext;
    private FTPSPushActionListener mFTOSPushBindListener;
    private FTPSPushActionListener mFTOSPushUnBindListener;
    /**
     * Stays null until the first retryRegister call made with network available, and is replaced
     * by a new worker once the old one has been stopped.
     */
    private RetryWorker mRetryWorker = null;

    private FTOSPushManager(Context context) {
        this.mContext = context;
        // An initialize failure is only printed, so construction still finishes and both listeners
        // are still created.
        try {
            PushClient.getInstance(context.getApplicationContext()).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        // The action string picks the branch in onStateChanged: "bind" dispatches on several
        // states, and any other action only reacts to state 0.
        mFTOSPushBindListener = new FTPSPushActionListener(new WeakReference<>(this), "bind");
        mFTOSPushUnBindListener = new FTPSPushActionListener(new WeakReference<>(this), "unbind");
    }

    public static boolean isSupportPush(Context context) {
        // register, unregister and retryRegister all run this check first and return early with a
        // log when it fails.
        return PushClient.getInstance(context.getApplicationContext()).isSupport();
    }

    /**
     * Each call builds a separate manager, so each call initializes PushClient again and gets its
     * own retry worker.
     */
    public static FTOSPushManager newInstance(Context context) {
        return new FTOSPushManager(context);
    }

    private void stopRetry() {
        if (mRetryWorker != null) {
            mRetryWorker.stopRetry();
        }
        // The need-register flag is cleared even when no worker was ever created.
        FTOSPushHelper.setNeedRegister(false);
    }

    @Override
    public void register() {
        if (!isSupportPush(mContext)) {
            Log.w(TAG, "Assemble vivo push register failed. cause system not support");
            return;
        }
        // The outcome arrives later through mFTOSPushBindListener.onStateChanged, not from this
        // call.
        PushClient.getInstance(mContext.getApplicationContext()).turnOnPush(mFTOSPushBindListener);
    }

    /**
     * The bind listener routes state 0 here, so this runs after a bind succeeds.
     */
    public void registerSuccess() {
        stopRetry();
        // 获取当前push的regId，可能为空
        String regId = PushClient.getInstance(mContext).getRegId();
        Log.i(TAG, "vivo push onReceiveRegId regId = " + regId);
        // When the regId is null or empty, retries have already been stopped but nothing is
        // forwarded.
        if (!TextUtils.isEmpty(regId)) {
            FTOSPushHelper.uploadToken(mContext, regId);
            XmPushManager.getInstance().saveToken(mContext, ManufacturerType.TYPE_VIVO, regId);
            // Gets the same "VV_" prefix that FTOSPushMessageReceiver uses, so regId "abc" is sent
            // as "VV_abc".
            XmGeTuiRegisterThirdTokenService.sendThirdToken(mContext, "VV_" + regId);
        }
    }

    /**
     * Offline, only the need-register flag is set and no worker is created. Online, one worker is
     * created on first use and reused until it is stopped.
     */
    public void retryRegister(Context context) {
        if (!isSupportPush(mContext)) {
            Log.w(TAG, "Assemble vivo push failed. cause system not support");
            return;
        }
        if (!FTOSPushHelper.hasNetwork(context)) {
            FTOSPushHelper.setNeedRegister(true);
            return;
        }
        // A stopped worker keeps its stop flag set and would ignore retry(), so a new one is built
        // in that case.
        if (mRetryWorker == null || mRetryWorker.isStop()) {
            mRetryWorker = new RetryWorker(Constants.ASSEMBLE_PUSH_RETRY_DELAY, new Runnable() {
                @Override
                public void run() {
                    register();
                }
            });
        }
        // Each call schedules at most one attempt. A further attempt happens only if that register
        // call's listener again reports a retry state.
        mRetryWorker.retry();
    }

    @Override
    public void unregister() {
        if (!isSupportPush(mContext)) {
            Log.w(TAG, "Assemble vivo push unregister failed. cause system not support");
            return;
        }
        PushClient.getInstance(mContext.getApplicationContext()).turnOffPush(mFTOSPushUnBindListener);
    }

    public static class RetryWorker {
        /**
         * 外部可传入Runnable实现任意需要“重试”的功能
         */
        public Runnable mDoTryRunnable;
        /**
         * 记录当前重试次数
         */
        public int mCurrentCount;
        /**
         * 重试间隔（毫秒）
         */
        public int[] mIntervals;
        /**
         * 最大重试次数，与重试间隔的数组大小一致
         */
        public int mMaxRetryCount;
        /**
         * 停止标志
         */
        public volatile boolean mStopFlag;
        /**
         * 线程池
         */
        private Executor mExecutor;

        {
            mStopFlag = false;
            mCurrentCount = 0;
        }

        private RetryWorker(int[] intervals, Runnable doTryRunnable) {
            // Rejecting null or empty arrays guarantees at least one attempt.
            if (intervals == null || intervals.length <= 0) {
                throw new IllegalArgumentException("参数传入出错！");
            }
            // Allows one attempt per interval. With three intervals, attempts run at mCurrentCount
            // 0, 1 and 2, and after that retry() returns at once.
            mMaxRetryCount = intervals.length;
            this.mIntervals = intervals;
            mDoTryRunnable = doTryRunnable;
            // The single thread runs queued attempts one after another, and each attempt sleeps on
            // that thread before it runs.
            mExecutor = Executors.newSingleThreadExecutor();
        }

        public boolean isStop() {
            return mStopFlag;
        }


        public void retry() {
            // The same check is repeated inside the task because the count or the flag can change
            // between scheduling and running.
            if (mCurrentCount >= mMaxRetryCount || mStopFlag) {
                return;
            }
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "第" + mCurrentCount + "次" + "　register");
                    if (mCurrentCount >= mMaxRetryCount || mStopFlag) {
                        Log.v(TAG, "重试未能成功，但已达到最大重试次数.");
                        return;
                    }
                    try {
                        // If the sleep is interrupted, the attempt goes ahead without waiting the
                        // full interval.
                        Thread.sleep(mIntervals[mCurrentCount]);
                    } catch (InterruptedException e) {
                    }
                    // Checking the stop flag after the sleep cancels the attempt if a success
                    // arrived during the wait.
                    if (mDoTryRunnable != null && !mStopFlag) {
                        mDoTryRunnable.run();
                        // Counts attempts, not results, because register() only starts an
                        // asynchronous request.
                        ++mCurrentCount;
                    }
                }
            });
        }

        public void stopRetry() {
            // Once this flag is set, the worker never runs again, and retryRegister replaces it.
            mStopFlag = true;
            mCurrentCount = 0;
        }
    }

    public class FTPSPushActionListener implements IPushActionListener {

        private WeakReference<FTOSPushManager> mWeakPushManager;
        private String action;

        public FTPSPushActionListener(WeakReference<FTOSPushManager> weakPushManager, String action) {
            this.mWeakPushManager = weakPushManager;
            this.action = action;
        }

        /**
         * @param state 返回码
         */
        @Override
        public void onStateChanged(int state) {
            // For unbind, only state 0 matters; it stops retries and clears the need-register
            // flag. Every other state is only logged.
            if (!"bind".equals(action)) {
                Log.i(TAG, "vivo push " + action + " state = " + state);
                if (state == 0) {
                    stopRetry();
                }
                return;
            }

            // Bind states that are not listed are neither logged nor retried.
            switch (state) {
                case 0:
                    registerSuccess();
                    Log.i(TAG, "vivo push " + action + " success");
                    break;
                case 1003:
                case 1005:
                case 10000:
                    retryRegister(mWeakPushManager.get().mContext);
                    break;
                case 102:// 重新初始化后再进行注册重试
                    try {
                        // Re-initializes the client with the enclosing manager's context before
                        // the retry.
                        PushClient.getInstance(mContext.getApplicationContext()).initialize();
                    } catch (VivoPushException e) {
                        e.printStackTrace();
                    }
                    retryRegister(mWeakPushManager.get().mContext);
                    break;
            }
        }
    }
}
