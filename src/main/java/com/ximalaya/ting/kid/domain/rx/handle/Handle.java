/*
 * Runs one unit of work, doAction, on a thread from the work executor and delivers its outcome to
 * callbacks on the result scheduler. buildSource wraps doAction in a Maybe: a non-null result
 * becomes success, null becomes completion, and a thrown error becomes an error. Completion is
 * reported to the success callback as null. Each execute cancels the previous run, and cancel or
 * release clears the callbacks so that a result arriving later is ignored. executeSync bypasses
 * the schedulers and callbacks and runs doAction on the caller's thread.
 */
package com.ximalaya.ting.kid.domain.rx.handle;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class Handle<R> {

    protected final WorkExecutorProvider workExecutorProvider;
    protected final ResultSchedulerProvider resultSchedulerProvider;

    private final String TAG = getClass().getSimpleName();

    private Consumer<? super R> onSuccess;
    private Consumer<Throwable> onError;

    /**
     * Captured in onSubscribe; disposing it stops delivery for the current run.
     */
    private Disposable disposable;

    public Handle(WorkExecutorProvider workExecutorProvider,
                  ResultSchedulerProvider resultSchedulerProvider) {
        this.workExecutorProvider = workExecutorProvider;
        this.resultSchedulerProvider = resultSchedulerProvider;
    }

    public void execute() {
        execute(null, null);
    }

    public void execute(Consumer<? super R> onSuccess,
                        Consumer<Throwable> onError) {
        // Cancelling first means a second execute on the same instance abandons the first run's
        // result instead of delivering both.
        cancel();

        this.onSuccess = onSuccess;
        this.onError = onError;

        buildSource()
                .subscribeOn(Schedulers.from(workExecutorProvider.getExecutor()))
                .observeOn(resultSchedulerProvider.getScheduler())
                .subscribe(new MaybeObserver<R>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   disposable = d;
                               }

                               @Override
                               public void onSuccess(R result) {
                                   try {
                                       // Callbacks are read from the fields at delivery time, so a
                                       // cancel between start and delivery, which nulls them,
                                       // silences this result.
                                       if (Handle.this.onSuccess != null) {
                                           Handle.this.onSuccess.accept(result);
                                       }
                                   } catch (Exception e) {
                                       Logger.e(TAG, e);
                                   }
                               }

                               @Override
                               public void onError(Throwable throwable) {
                                   try {
                                       if (Handle.this.onError != null) {
                                           Handle.this.onError.accept(throwable);
                                       }
                                   } catch (Exception e) {
                                       Logger.e(TAG, e);
                                   }
                               }

                               // Reached when doAction returned null; the success callback then
                               // receives null, so callers must accept a null result.
                               @Override
                               public void onComplete() {
                                   try {
                                       if (Handle.this.onSuccess != null) {
                                           Handle.this.onSuccess.accept(null);
                                       }
                                   } catch (Exception e) {
                                       Logger.e(TAG, e);
                                   }
                               }
                           }
                );
    }

    /**
     * Runs on the calling thread and throws doAction's error directly; it does not touch the
     * stored callbacks or the current subscription.
     */
    public R executeSync() throws Throwable {
        return doAction();
    }

    protected Maybe<R> buildSource() {
        return Maybe.create(emitter -> {
            try {
                R data = doAction();
                if (data == null) {
                    emitter.onComplete();
                } else {
                    emitter.onSuccess(data);
                }
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        });
    }

    protected abstract R doAction() throws Throwable;

    public void release() {
        dispose();
    }

    public void cancel() {
        dispose();
    }

    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        onSuccess = null;
        onError = null;
    }

}
