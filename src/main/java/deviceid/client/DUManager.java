/*
 * Static entry point that forwards calls to DUHelper. When enabled is true, queryIntValue is
 * handed to a single-thread executor so queued work runs one item at a time in submission order.
 * Its result then comes from resultCode, which setResultCode updates.
 */
package deviceid.client;

import android.content.Context;
import android.os.Looper;

import cn.shuzilm.core.DUHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 静态入口类
 * 将调用转发给 DUHelper，启用时在单线程执行器中异步执行设置
 */
public class DUManager {
    public static final Lock lock = new ReentrantLock();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Chooses between the synchronous path and the executor path in queryIntValue.
     */
    public static boolean enabled = false;
    public static Context context = null;
    public static DnsUtils cache = new DnsUtils();
    /**
     * Last code stored through setResultCode, and what queryIntValue returns on the async or
     * exception path.
     */
    public static int resultCode = 0;

    public static int setResultCode(int resultCode) {
        DUManager.resultCode = resultCode;
        return resultCode;
    }

    public static void startWithCallback(Context context, String secret, String channel, int duration, StringResultCallback callback) {
        DUHelper.requestId(context, secret, channel, duration, callback, 2);
    }

    /**
     * Looper.prepare runs only when the thread has no Looper, since preparing twice throws. After
     * that the second check holds, so initialize runs with a Looper present.
     */
    public static void initWithLooper(Context context, String secret) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if (Looper.myLooper() != null) {
            DUHelper.initialize(context, secret);
        }
    }

    /**
     * When enabled, this returns the stored resultCode at once, not the result of this call. When
     * disabled it returns setOption's value directly. A thrown exception also falls through to
     * resultCode.
     */
    public static int queryIntValue(String key, String pkgNames) {
        try {
            if (enabled) {
                executor.execute(new Environment2(key, pkgNames));
            } else {
                return DUHelper.setOption(key, pkgNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
