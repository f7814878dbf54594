/*
 * A single process-wide retry policy that allows 3 retries 5000 ms apart, but only after it has
 * been switched on with setEnabled. Until then shouldRetry answers false regardless of the error.
 */
package com.ximalaya.ting.kid.xmplayeradapter.utils;

import com.ximalaya.ting.exoplayer.RetryPolicy;

import java.io.IOException;

public class KidRetryPolicy extends RetryPolicy {

    public static KidRetryPolicy getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class defers creating the instance until getInstance is first called.
     */
    private static class Holder {
        public static final KidRetryPolicy INSTANCE = new KidRetryPolicy(3, 5000);
    }

    /**
     * This starts false, so no retries happen until setEnabled(true). It is read and written only
     * in synchronized methods.
     */
    private boolean isEnabled;

    private KidRetryPolicy(int maxRetryCount, int retryIntervalMs) {
        super(maxRetryCount, retryIntervalMs);
    }

    public synchronized KidRetryPolicy setEnabled(boolean enabled) {
        isEnabled = enabled;
        return this;
    }

    @Override
    public synchronized boolean shouldRetry(IOException e, int retryCount) {
        return isEnabled && super.shouldRetry(e, retryCount);
    }

}
