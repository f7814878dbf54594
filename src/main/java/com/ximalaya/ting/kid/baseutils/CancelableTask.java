package com.ximalaya.ting.kid.baseutils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * Work run once on an executor, whose result is posted to a handler (the main looper's when none
 * is given). Once cancelled, the result is dropped and onCancelled runs instead of onPostExecute.
 */
public abstract class CancelableTask<Params, Progress, Result> {

    private final Handler handler;
    private volatile boolean cancelled = false;
    private boolean executed = false;

    public CancelableTask() {
        this((Handler) null);
    }

    public CancelableTask(@Nullable Looper looper) {
        this(looper == null ? null : new Handler(looper));
    }

    public CancelableTask(@Nullable Handler handler) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /**
     * A task runs at most once; a second call throws.
     */
    @SafeVarargs
    public final synchronized CancelableTask<Params, Progress, Result> executeOnExecutor(
            Executor executor, Params... params) {
        if (executed) {
            throw new IllegalStateException("a task can be executed only once");
        }
        executed = true;
        executor.execute(() -> {
            Result result = cancelled ? null : doInBackground(params);
            handler.post(() -> {
                if (cancelled) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            });
        });
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }
}
