/*
 * Runs a one-shot computation on a shared thread pool and delivers its outcome through a Handler
 * on a chosen looper, which is the main looper by default. cancel, pause and resume change status
 * under the task's monitor and post a message, so the matching callback runs on the handler
 * thread. The worker posts its result or exception. The handler stores it before checking status,
 * so an outcome that arrives while paused is kept and re-posted after resume. A cancelled task
 * keeps the outcome but never delivers it.
 */
package com.ximalaya.ting.kid.playerservice.internal.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个用于在后台线程执行与显示进度与结果有关的耗时操作的抽象工具。
 * <p></p>
 * 一个实例只能执行一次{@link #execute}，终止状态有{@link Status#FINISHED},
 * {@link Status#CANCELED}, {@link Status#ERROR}。
 * <p></p>
 * 可以通过{@link #cancel} 取消执行。取消之后不会回调{@link #onFinished}, {@link
 * #onError}。
 * <p></p>
 * 可以通过{@link #pause} 暂停执行。{@link Status#RUNNING} 状态可暂停，此时不会出现回调；{@link
 * Status#PAUSED} 状态可恢复执行，此时会先回调{@link #onResumed}，然后如果有执行结果（或异常），会恢复回调{@link
 * #onFinished}（或{@link #onError}）。
 * <p></p>
 */
public abstract class Task<P, R> {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is CPU count minus one, clamped to 2..4. For example, 8 CPUs gives min(7, 4) = 4,
     * and 2 CPUs gives max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * For example, 8 CPUs allows 17 threads.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 30;

    /**
     * Holds at most 128 waiting runnables. ThreadPoolExecutor only starts threads beyond core size
     * once this queue is full. With the default policy, it rejects submissions by throwing once
     * both the queue and the thread limit are saturated.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named Task#1, Task#2 and so on, from one counter shared by the whole
            // pool.
            return new Thread(r, Task.class.getSimpleName() + "#" + threadNumber.getAndIncrement());
        }

    };

    private static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
        // Lets even core threads exit after 30 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;

    private final String simpleName = getClass().getSimpleName();

    private final Handler handler;

    public enum Status {
        PENDING, RUNNING, PAUSED, CANCELED, ERROR, FINISHED
    }

    private Status status = Status.PENDING;

    public Task(@Nullable Looper looper) {
        // A null looper falls back to the main looper, so callbacks run on the main thread.
        Looper l = looper == null ? Looper.getMainLooper() : looper;
        handler = new ResultHandler(l);
    }

    private Handler getHandler() {
        return handler;
    }

    public Task() {
        this((Looper)null);
    }

    public Task(@Nullable Handler handler) {
        // Only the handler's looper is kept; messages go to a new ResultHandler on that looper.
        this(handler != null ? handler.getLooper() : null);
    }

    private void postResult(R result) {
        sendMessage(MESSAGE_POST_RESULT, result);
    }

    private void postException(Throwable e) {
        sendMessage(MESSAGE_POST_ERROR, e);
    }

    private void postCancel() {
        sendMessage(MESSAGE_POST_CANCEL, null);
    }

    private void postResume() {
        sendMessage(MESSAGE_POST_RESUME, null);
    }

    private void postPause() {
        sendMessage(MESSAGE_POST_PAUSE, null);
    }

    private void sendMessage(int what, Object object) {
        getHandler()
                .obtainMessage(what, object)
                .sendToTarget();
    }

    /**
     * 尝试取消。一旦取消之后不会回调{@link #onFinished}, {@link #onError}。
     */
    public final synchronized void cancel() {
        // Terminal states are left alone. Cancelling a PENDING task makes it CANCELED, so a later
        // execute throws.
        if (isCancelled() || isFinished() || isFailed()) return;
        setStatus(Status.CANCELED);
        postCancel();
    }

    /**
     * 尝试暂停。一旦暂停不会回调{@link #onFinished}, {@link #onError}。
     */
    public final synchronized void pause() {
        // Only RUNNING can pause; a pending or terminal task ignores the call.
        if (!isRunning()) return;
        setStatus(Status.PAUSED);
        postPause();
    }

    /**
     * 尝试恢复（仅限暂停状态）。
     */
    public final synchronized void resume() {
        if (!isPaused()) return;
        setStatus(Status.RUNNING);
        postResume();
    }

    private synchronized void setStatus(Status newStatus) {
        status = newStatus;
    }

    public synchronized boolean isFinished() {
        return status == Status.FINISHED;
    }

    public synchronized boolean isPaused() {
        return status == Status.PAUSED;
    }

    public synchronized boolean isCancelled() {
        return status == Status.CANCELED;
    }

    /**
     * Unsynchronized, but it is called only from pause(), which already holds the monitor.
     */
    private boolean isRunning() {
        return status == Status.RUNNING;
    }

    public synchronized boolean isFailed() {
        return status == Status.ERROR;
    }

    public synchronized boolean isPending() {
        return status == Status.PENDING;
    }

    @WorkerThread
    protected abstract R doInBackground(P p) throws Throwable;

    /**
     * 回调于{@link #resume()}之后，重新回调已有执行结果或异常的{@link #onFinished}或
     * {@link #onError}之前。
     */
    @MainThread
    protected void onResumed() {
    }

    @MainThread
    protected void onFinished(R r) {
    }

    @MainThread
    protected void onError(Throwable throwable) {
    }

    @MainThread
    public final Task<P, R> executeOnExecutor(Executor exec, P params) {
        // Throws IllegalStateException once the task has left PENDING, including after a cancel
        // before execution.
        checkNotExecuted();
        executeTask(exec, params);
        return this;
    }

    private void executeTask(Executor exec, P params) {
        // The status becomes RUNNING before the work is handed off, so a pause() or cancel() right
        // after executeOnExecutor() takes effect.
        setStatus(Status.RUNNING);
        exec.execute(() -> runInBackground(params));
    }

    @SuppressWarnings("unchecked")
    private void runInBackground(Object raw) {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Every Throwable from doInBackground is posted as an error, Errors included. The
            // result is posted even after cancel; the handler then drops it.
            postResult(doInBackground((P)raw));
        } catch (Throwable e) {
            postException(e);
        }
    }

    private synchronized void checkNotExecuted() {
        if (status != Status.PENDING)
            throw new IllegalStateException("a task can be executed only once!");
    }

    ///////////////////////////////////////////////////////////////////////////
    // handler
    ///////////////////////////////////////////////////////////////////////////

    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_ERROR = 2;
    private static final int MESSAGE_POST_CANCEL = 3;
    private static final int MESSAGE_POST_PAUSE = 4;
    private static final int MESSAGE_POST_RESUME = 5;

    private class ResultHandler extends Handler {

        private R result;
        private boolean hasResult;
        private Throwable error;

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Holding the task's monitor keeps each status check and its callback atomic with
            // respect to cancel, pause and resume on other threads.
            synchronized (Task.this) {
                switch (msg.what) {
                    case MESSAGE_POST_CANCEL:
                        onCancelled();
                        break;
                    case MESSAGE_POST_PAUSE:
                        onPaused();
                        break;
                    case MESSAGE_POST_RESUME:
                        // 如果暂停期间已保存执行结果或异常，则重新投递一次
                        onResumed();
                        // Trace: a result arrives while PAUSED, so it is stored with hasResult set
                        // and the handler returns. resume() sets RUNNING and posts RESUME. This
                        // case calls onResumed and re-posts the result. The RESULT case now sees
                        // RUNNING, sets FINISHED and calls onFinished. If nothing has arrived yet,
                        // nothing is re-posted, and the worker's later post delivers normally.
                        if (hasResult) postResult(result);
                        else if (error != null) postException(error);
                        break;
                    case MESSAGE_POST_RESULT:
                        result = (R)msg.obj;
                        hasResult = true;
                        // The value is stored before this check so a later resume can redeliver
                        // it.
                        if (isCancelled() || isPaused()) return;
                        setStatus(Status.FINISHED);
                        onFinished(result);
                        break;
                    case MESSAGE_POST_ERROR:
                        error = (Throwable)msg.obj;
                        if (isCancelled() || isPaused()) return;
                        setStatus(Status.ERROR);
                        onError(error);
                        break;
                }
            }
        }

    }

    @MainThread
    protected void onPaused() {
    }

    @MainThread
    protected void onCancelled() {
    }

}
