package http;

/** Bytes of one request body sent so far, of the total. */
public interface ProgressCallback {

    void onProgress(long current, long max);
}
