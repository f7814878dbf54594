package callback;

/**
 * Waits before an upload is tried again (blocking the calling upload thread).
 */
public interface RetryDelay {

    void waitForRetry();
}
