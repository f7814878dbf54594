/*
 * A process-wide, lazily created fixed pool of four threads behind static synchronized methods.
 * execute logs the task's class name, builds the pool if it is absent or shut down, then submits
 * the task. shutDown stops the current pool, and the next execute builds a fresh one.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.talreto.common.android.lib.util.UtilLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池 ，需要和 {@link #shutDown()} 一起使用。
 */
public class ThreadPool {

    private static final String TAG = "ThreadPool";

    /**
     * Replaced rather than reused after shutdown, because a shut-down executor rejects new tasks.
     */
    private static ExecutorService EXECUTOR;

    private static final int POOL_SIZE = 4;

    public ThreadPool() {
    }

    public synchronized static void execute(Runnable command) {
        UtilLog.INSTANCE.i(TAG, "execute:" + command.getClass().getName());
        initExecutor();
        EXECUTOR.execute(command);
    }

    private synchronized static void initExecutor() {
        if (EXECUTOR == null || EXECUTOR.isShutdown()) {
            EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE);
        }
    }

    public synchronized static void shutDown() {
        if (EXECUTOR != null && !EXECUTOR.isShutdown()) {
            EXECUTOR.shutdown();
        }
    }
}
