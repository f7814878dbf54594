/*
 * Runs a long-lived stream whose values a subclass pushes with emit, and hands them to the
 * callbacks given to execute. When the stream is subscribed on the work executor, buildSource
 * captures its emitter. emit posts each value or error to the main looper, wraps it and feeds it
 * to that emitter. The wrapped items are observed on the result scheduler and unwrapped into
 * onNext or onError. execute, cancel and release all act on the one subscription, callback pair
 * and main-thread queue.
 */
package com.ximalaya.ting.kid.domain.rx.handle;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class FlowHandle<R> {

    protected final WorkExecutorProvider workExecutorProvider;
    protected final ResultSchedulerProvider resultSchedulerProvider;

    private final String TAG = getClass().getSimpleName();

    private Consumer<? super R> onNext;
    private Consumer<Throwable> onError;

    private Disposable disposable;

    /**
     * Set only when buildSource's subscribe lambda runs; a value emitted before then finds it null
     * and is dropped.
     */
    private FlowableEmitter<DataWrapper<R>> emitter;

    /**
     * Carries either a result or an error through a stream of one type; a wrapper with both fields
     * null reaches no callback.
     */
    private static class DataWrapper<T> {
        public T value;
        public Throwable error;

        public DataWrapper(T value, Throwable error) {
            this.value = value;
            this.error = error;
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public FlowHandle(WorkExecutorProvider workExecutorProvider,
                      ResultSchedulerProvider resultSchedulerProvider) {
        this.workExecutorProvider = workExecutorProvider;
        this.resultSchedulerProvider = resultSchedulerProvider;
    }

    public void execute() {
        execute(null, null);
    }

    public void execute(Consumer<? super R> onNext,
                        Consumer<Throwable> onError) {
        // Ends any earlier run first, so old callbacks are cleared before the new ones are stored.
        cancel();

        this.onNext = onNext;
        this.onError = onError;

        disposable = buildSource()
                .subscribeOn(Schedulers.from(workExecutorProvider.getExecutor()))
                .observeOn(resultSchedulerProvider.getScheduler())
                .subscribe(wrapper -> {
                    try {
                        if (wrapper.value != null) {
                            if (this.onNext != null) {
                                this.onNext.accept(wrapper.value);
                            }
                        } else if (wrapper.error != null) {
                            if (this.onError != null) {
                                this.onError.accept(wrapper.error);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
        onPostExecute();
    }

    protected void onPostExecute() {

    }

    /**
     * Every emitter call is made on the main thread, whichever thread calls emit.
     */
    protected void emit(R result) {
        mainHandler.post(() -> {
            if (emitter != null) {
                emitter.onNext(new DataWrapper<>(result, null));
            }
        });
    }

    protected void emit(Throwable error) {
        mainHandler.post(() -> {
            if (emitter != null) {
                emitter.onNext(new DataWrapper<>(null, error));
            }
        });
    }

    protected Flowable<DataWrapper<R>> buildSource() {
        // LATEST keeps only the newest undelivered wrapper when the result scheduler falls behind,
        // so intermediate values can be skipped.
        return Flowable.create(emitter -> this.emitter = emitter, BackpressureStrategy.LATEST);
    }

    public void release() {
        dispose();
        onRelease();
    }

    public void cancel() {
        dispose();
    }

    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Removes emits still queued on the main looper, so nothing posted before a cancel is
        // delivered afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        onNext = null;
        onError = null;
    }

    protected abstract void onRelease();

}
