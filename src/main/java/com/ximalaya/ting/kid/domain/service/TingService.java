/*
 * Defines the asynchronous plumbing shared by the services. Callback reports success, error or
 * cancel, and Callback2 does the same with an extra value passed to each. BaseCallback and
 * BaseCallback2 wrap these in try/catch around overridable hooks. Call is a cancel flag that
 * services return and callers pass to cancel(Call).
 */
package com.ximalaya.ting.kid.domain.service;

public interface TingService {

    interface Callback<T> {

        void onSuccess(T t);

        void onError(Throwable throwable);

        void onCancel();

    }

    interface Callback2<T, E> {

        void onSuccess(T t, E extra);

        void onError(Throwable throwable, E extra);

        void onCancel(E extra);

    }

    abstract class BaseCallback<T> implements Callback<T> {

        @Override
        public void onSuccess(T t) {
            try {
                // If doOnSuccess throws an Exception, the stack trace is printed and the exception
                // is passed to onError, so a failure in success handling still reaches doOnError.
                doOnSuccess(t);
            } catch (Exception e) {
                e.printStackTrace();
                onError(e);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            try {
                // Exceptions thrown by doOnError are printed and swallowed and not handed back to
                // onError, so there is no loop; Errors are not caught.
                doOnError(throwable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            try {
                doOnCancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The hooks are empty, so a subclass overrides only the ones it needs.
         */
        protected void doOnSuccess(T t) {

        }

        protected void doOnError(Throwable throwable) {

        }

        protected void doOnCancel() {

        }
    }

    abstract class BaseCallback2<T, E> implements Callback2<T, E> {

        @Override
        public void onSuccess(T t, E extra) {
            try {
                // Same wrapping as BaseCallback, with the extra value carried into onError when
                // doOnSuccess fails.
                doOnSuccess(t, extra);
            } catch (Exception e) {
                e.printStackTrace();
                onError(e, extra);
            }
        }

        @Override
        public void onError(Throwable throwable, E extra) {
            try {
                doOnError(throwable, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(E extra) {
            try {
                doOnCancel(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void doOnSuccess(T t, E extra) {

        }

        protected void doOnError(Throwable throwable, E extra) {

        }

        protected void doOnCancel(E extra) {

        }
    }

    class Call {

        /**
         * Read and written only through the synchronized methods, so a cancel from one thread is
         * visible to isCanceled on another; nothing here resets it once set.
         */
        private boolean isCanceled = false;

        public synchronized void cancel() {
            isCanceled = true;
        }

        public synchronized boolean isCanceled() {
            return isCanceled;
        }

    }

    void cancel(Call call);

}
