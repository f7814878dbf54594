/*
 * Runs one piece of background work on a thread pool and delivers its result back to a Looper
 * thread, in the style of AsyncTask. executeOn marks the task RUNNING, calls onPreExecute, stores
 * params on the WorkerTask and hands the FutureTask to an executor. The worker then calls
 * doInBackground2 and posts a TaskResult message to the task's handler, which calls finish and
 * then onPostExecute or onCancelledWithResult. The taskInvoked flag stops the future's done() from
 * posting a second result once the worker has run. All tasks share the static pool, and the serial
 * executor feeds it one task at a time.
 */
package com.ximalaya.ting.kid.data;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CancelableTask<Params, Progress, Result> {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the CPU count minus one, clamped to 2..4: with 8 CPUs this gives max(2, min(7,
     * 4)) = 4 and a maximum of 17, and with one CPU it gives max(2, 0) = 2 and a maximum of 3.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    public static final int maximumPoolSize = cpuCount * 2 + 1;

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // Numbering starts at 1, so the first pool thread is named "AsyncTask #1".
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * The queue holds at most 128 entries. ThreadPoolExecutor only grows past the core size once
     * this queue is full, and it rejects work when both the queue and maximumPoolSize are used up.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    public static final Executor threadPoolExecutor;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS, workQueue, threadFactory);
        // Lets even core threads exit after 30 idle seconds, so an idle pool keeps no threads
        // alive.
        executor.allowCoreThreadTimeOut(true);
        threadPoolExecutor = executor;
    }

    public static final Executor serialExecutor = new SerialExecutor(); //默认开启串行执行

    /**
     * Volatile so that a reassignment is visible to every thread; it starts as the serial
     * executor.
     */
    public static volatile Executor defaultExecutor = serialExecutor;

    public static MainHandler mainHandler;

    /**
     * Creates the shared main-looper handler lazily under the class lock, so concurrent first
     * calls still get a single instance.
     */
    public static Handler getMainHandler() {
        synchronized (CancelableTask.class) {
            if (mainHandler == null) {
                mainHandler = new MainHandler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }


    public final Handler handler;
    public final WorkerTask<Params, Result> worker;
    public final FutureTask<Result> future;

    /**
     * Goes from PENDING to RUNNING in executeOn and to FINISHED in finish. It is volatile because
     * finish runs on the handler thread.
     */
    public volatile Status status = Status.PENDING;

    /**
     * Within this class it is set only when doInBackground2 throws, which makes finish route to
     * onCancelledWithResult.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set as soon as the worker's call starts, so done() knows the worker has already posted a
     * result.
     */
    public final AtomicBoolean taskInvoked = new AtomicBoolean();


    @MainThread
    public final CancelableTask<Params, Progress, Result> executeOn(Executor executor,
                                                                    Params... params) {
        // Only a PENDING task may start, so each instance runs at most once.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }
        status = Status.RUNNING;
        onPreExecute();
        // Params are stored before the future is queued, so the worker thread can read them when
        // call runs.
        worker.params = params;
        executor.execute(future);
        return this;
    }

    public CancelableTask() {
        this(null);
    }

    public CancelableTask(@Nullable Looper looper) {
        // A null or main looper shares the single main handler. Any other looper gets its own
        // handler, so callbacks run on that looper's thread.
        handler = looper == null || looper == Looper.getMainLooper() ? getMainHandler() : new MainHandler(looper);
        worker = new WorkerTask<Params, Result>() {
            @Override
            public Result call() throws Exception {
                taskInvoked.set(true);
                Result result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground2(params);
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    // A failure marks the task cancelled, so the null result posted in finally
                    // reaches onCancelledWithResult instead of onPostExecute. The throwable still
                    // propagates to the future.
                    cancelled.set(true);
                    throw tr;
                } finally {
                    // Posting in finally sends one result message per run, whether doInBackground2
                    // returns or throws.
                    postResult(result);
                }
                return result;
            }
        };
        future = new FutureTask<Result>(worker) {
            @Override
            public void done() {
                try {
                    // Posts only if call never started, for example when the future was cancelled
                    // while still queued; otherwise the worker has already posted.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException tr) {
                    Log.w("CancelableTask", tr);
                } catch (ExecutionException x) {
                    // A failure in doInBackground2 arrives here wrapped, and is rethrown on the
                    // pool thread.
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            x.getCause());
                } catch (CancellationException t) {
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    public final Result postResult(Result result) {
        // Message code 1 tells MainHandler to finish the task with this single result.
        getHandler().obtainMessage(1, new TaskResult<>(this, result)).sendToTarget();
        return result;
    }

    public final void postResultIfNotInvoked(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Runs on the handler thread; status becomes FINISHED only after the callback returns.
     */
    public final synchronized void finish(Result result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        }else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    @MainThread
    public void onPreExecute() {
    }

    @WorkerThread
    public abstract Result doInBackground2(Params... params);

    @MainThread
    public void onPostExecute(Result result) {
    }

    /**
     * By default this forwards to the no-argument onCancelled, so subclasses can override either
     * one.
     */
    @MainThread
    public void onCancelledWithResult(Result result) {
        onCancelled();
    }

    @MainThread
    public void onProgressUpdate(Progress... values) {
    }

    @MainThread
    public void onCancelled() {
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    /**
     * Queues commands and passes them one at a time to the shared pool. Because serialExecutor is
     * static, all tasks that use it run in submission order.
     */
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        public Runnable active;

        @Override
        public synchronized void execute(final Runnable command) {
            // Wraps each command so that its completion, whether normal or failing, starts the
            // next one.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when nothing is running; otherwise the running wrapper's
            // finally picks this command up.
            if (active == null) {
                scheduleNext();
            }
        }

        public synchronized void scheduleNext() {
            // Stores the next wrapper, or null when the queue is empty, which lets the next
            // execute restart the chain.
            if ((active = tasks.poll()) != null) {
                threadPoolExecutor.execute(active);
            }
        }
    }


    public static class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message message) {
            TaskResult result = (TaskResult) message.obj;
            switch (message.what) {
                case 1:
                    // Code 1 carries one result in data[0]; code 2 passes the whole data array as
                    // progress values.
                    finishTaskOf(result.task, result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    public static class TaskResult<Data> {
        public final CancelableTask task;
        public final Data[] data;

        public TaskResult(CancelableTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * Carries the params array from executeOn to the worker's call.
     */
    public static abstract class WorkerTask<Params, Result> implements Callable<Result> {
        public Params[] params;
    }

    /**
     * These static raw-typed accessors let code without the type parameters reach the flags and
     * the result delivery, as MainHandler does through finishTaskOf.
     */
    public static AtomicBoolean getTaskInvoked(CancelableTask task) {
        return task.taskInvoked;
    }

    public static AtomicBoolean getCancelled(CancelableTask task) {
        return task.cancelled;
    }

    public static Object postResultOf(CancelableTask task, Object result) {
        return task.postResult(result);
    }

    public static void deliverResultOf(CancelableTask task, Object result) {
        task.postResultIfNotInvoked(result);
    }


    public static void finishTaskOf(CancelableTask task, Object result) {
        task.finish(result);
    }
}
