/*
 * Decides whether a failed load is retried and how long to wait, allowing up to retryCount errors
 * with a fixed delay between attempts.
 */
package com.ximalaya.ting.exoplayer;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class RetryPolicy {

    int retryCount;
    private int retryDelayMs;


    public RetryPolicy() {
        // The default is 12 retries, each 5000 ms apart.
        this(12,5000);
    }

    public RetryPolicy(int retryCount, int retryDelayMs) {
        this.retryCount = retryCount;
        this.retryDelayMs = retryDelayMs;
    }

    public boolean shouldRetry(IOException e, int errorCount) {
        // Parser errors, missing files and unexpected loader errors are never retried, whether
        // thrown directly or as the immediate cause. With the default count, errorCount 11 still
        // retries and 12 stops.
        return errorCount < retryCount
                && !(e instanceof ParserException)
                && !(e instanceof FileNotFoundException)
                && !(e instanceof Loader.UnexpectedLoaderException)
                && !(e.getCause() instanceof ParserException)
                && !(e.getCause() instanceof FileNotFoundException)
                && !(e.getCause() instanceof Loader.UnexpectedLoaderException);
    }

    public long getRetryDelayMs(IOException e, int errorCount) {
        // The delay ignores both the exception and the error count.
        return retryDelayMs;
    }
}
