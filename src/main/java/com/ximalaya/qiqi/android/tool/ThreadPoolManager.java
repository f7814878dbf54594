/*
 * Gives the app one shared set of executors: a fixed-size pool sized from the CPU count, plus a
 * cached pool. Both use NamedThreadFactory, so their threads get numbered, non-daemon,
 * normal-priority names. getInstance returns the instance built once by SingletonHolder. Tasks
 * rejected by the fixed pool run on a newly created cached executor instead.
 */
package com.ximalaya.qiqi.android.tool;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class ThreadPoolManager {

    /**
     * CPU 核心数
     */
    public static final int CPU_COUNT;
    /**
     * 核心线程池的数量，同时能够执行的线程数量
     */
    public static final int CORE_POOL_SIZE;
    /**
     * 最大线程池数量，其实是包含了核心线程数的
     */
    public static final int MAX_POOL_SIZE;
    /**
     * Unbounded cached pool sharing the fixed pool's thread factory, so its thread numbers
     * continue from the same counter.
     */
    public final ExecutorService cachedPool;

    /**
     * 线程池
     */
    public final ThreadPoolExecutor threadPool;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // One CPU gives max(2, min(0, 4)) = 2 threads, four CPUs give 3 and eight give min(7, 4) =
        // 4, so the size is always between 2 and 4.
        CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
        // With max equal to core the pool never grows past the core count; extra tasks wait in the
        // queue.
        MAX_POOL_SIZE = CORE_POOL_SIZE;
    }

    /**
     * 单例
     *
     * @return
     */
    public static ThreadPoolManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 获取线程池
     *
     * @return
     */
    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    /**
     * 获取缓存线程池
     *
     * @return
     */
    public ExecutorService getCachedPool() {
        return cachedPool;
    }

    public ThreadPoolManager() {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory();
        // Unbounded, so submissions queue up rather than being rejected while the pool is running.
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        RejectedExecutionHandler rejectedExecution = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // Each rejected task gets a newly created cached executor, so it still runs.
                Executors.newCachedThreadPool().execute(r);
            }
        };
        /*
         保持存活的线程数量
         线程池的最大数量
         空闲线程最大存活时间
         存活时间的计数单位
         工作队列
         线程工厂
         饱和策略
         */
        threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 5, TimeUnit.SECONDS, workQueue, namedThreadFactory, rejectedExecution);
        //允许核心线程空闲超时后回收
        threadPool.allowCoreThreadTimeOut(true);
        //缓存线程池
        cachedPool = Executors.newCachedThreadPool(namedThreadFactory);
    }

    /**
     * 线程执行工厂
     */
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory takes the next pool number: the first is 1, the next 2.
         */
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            // Threads join the security manager's group if one is installed, otherwise the
            // creating thread's group.
            group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // The counter is appended with no separator, so names run
            // "TaskDispatcherPool-1-Thread1", "…Thread2" and so on.
            namePrefix = "TaskDispatcherPool-" + POOL_NUMBER.getAndIncrement() + "-Thread";
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // A stack size of 0 leaves the stack size to the platform default.
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread; these
            // resets make every pool thread non-daemon at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    /**
     * 单例模式
     */
    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialised, which the JVM does once and
         * thread-safely, so getInstance keeps returning the same instance.
         */
        public static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

        public static ThreadPoolManager getInstance() {
            return INSTANCE;
        }
    }
}
