/*
 * Turns a Handler into an Executor and posts each success or failure result as a ResultTask to
 * that Handler's thread, where the task calls the matching ResultCallback method. Type 0 calls
 * onSuccess with data, and type 1 calls onFail with code and message.
 */
package app.captcha;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * 回调管理
 */
public class CallbackDispatcher {

    public final Executor executor;

    public CallbackDispatcher(final Handler handler) {
        executor = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                // A null handler is not checked here, so it fails on the first post rather than at
                // construction.
                handler.post(runnable);
            }
        };
    }

    /**
     * 抛出失败回调
     */
    public <T> void postFailure(int code, String msg, ResultCallback callback) {
        executor.execute(new ResultTask(1, code, msg, null, callback));
    }

    /**
     * 抛出成功回调
     */
    public <T> void postSuccess(ResultCallback callback, String result) {
        // Success tasks leave code at 0 and message null.
        executor.execute(new ResultTask(0, result, callback));
    }

    public class ResultTask implements Runnable {

        /**
         * 0 成功，1失败
         */
        public int type;
        public String data;
        public int code;
        public String message;
        public ResultCallback callback;

        public ResultTask(int type, int code, String message, String data, ResultCallback callback) {
            this.type = type;
            this.code = code;
            this.message = message;
            this.callback = callback;
            this.data = data;
        }

        public ResultTask(int type, String data, ResultCallback callback) {
            this.type = type;
            this.callback = callback;
            this.data = data;
        }

        @Override
        public void run() {
            // A null callback makes the posted task do nothing.
            if (callback == null) {
                return;
            }
            switch (type) {
                case 0:
                    callback.onSuccess(data);
                    break;
                case 1:
                    callback.onFail(code, message);
                    break;
                default:
                    break;
            }
        }
    }
}
