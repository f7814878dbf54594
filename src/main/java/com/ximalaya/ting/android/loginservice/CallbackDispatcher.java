/*
 * Delivers ResultCallback outcomes on the thread of the Handler given to the constructor, because
 * the executor's execute does nothing but post the Runnable to that Handler. postSuccess and
 * postError wrap the outcome in a DispatchTask, whose kind field picks onSuccess (0) or onError
 * (1). deliverError wraps onFailure in a plain Runnable instead. A null callback is checked only
 * when the task runs on the Handler's thread, so posting with a null callback still enqueues a
 * task that then does nothing.
 */
package com.ximalaya.ting.android.loginservice;

import android.os.Handler;

import java.util.concurrent.Executor;

import logincore.LoginError;
import callback.ResultCallback;

public class CallbackDispatcher {
    public final Executor executor;

    public CallbackDispatcher(final Handler handler) {

        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public class DispatchTask<T> implements Runnable {

        public int kind;
        public ResultCallback<T> callback;
        public int code;
        public String message;
        public T result;

        public DispatchTask(int kind, int code, String message, T result, ResultCallback<T> callback) {
            this.kind = kind;
            this.code = code;
            this.message = message;
            this.callback = callback;
            this.result = result;
        }

        /**
         * Success form: code stays 0 and message stays null.
         */
        public DispatchTask(int kind, T result, ResultCallback<T> callback) {
            this.kind = kind;
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            if (callback == null) {
                return;
            }
            // Any kind other than 0 or 1 falls through and invokes nothing.
            if (kind == 0) {
                callback.onSuccess(result);
            } else if (kind == 1) {
                callback.onError(code, message);
            }
        }
    }

    public <T> void postError(int code, String message, ResultCallback<T> callback) {
        executor.execute(new DispatchTask<>(1, code, message, null, callback));
    }

    public void deliverError(final LoginError error, final ResultCallback<?> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public <T> void postSuccess(ResultCallback<T> callback, T result) {
        executor.execute(new DispatchTask<>(0, result, callback));
    }
}
