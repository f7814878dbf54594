/*
 * Holds the settings for one upload and fills in a default for each that is missing. Custom
 * headers keep only non-empty entries whose keys start with "x:", mimeType defaults to
 * application/octet-stream, progress is logged, cancellation never fires, and the retry waiter
 * polls the network. ChunkUploadTask reads the cancellation signal and the waiter from these
 * options.
 */
package upload;

import android.os.Looper;

import util.NetworkUtil;

import com.ximalaya.ting.android.upload.IUpCancellationSignal;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.HashMap;
import java.util.Map;

import callback.ProgressListener;
import callback.RetryDelay;

public final class UploadOptions {
    public final Map<String, String> customHeaders;
    public final String mimeType;
    public final boolean secure;
    public final ProgressListener progressListener;
    public final IUpCancellationSignal cancellationSignal;
    public final RetryDelay waiter;

    /**
     * Passes a null waiter on, so the polling default below is used.
     */
    public UploadOptions(Map<String, String> customHeaders,
                         String mimeType,
                         boolean secure,
                         ProgressListener progressListener,
                         IUpCancellationSignal cancellationSignal
    ) {
        this(customHeaders, mimeType, secure, progressListener, cancellationSignal, null);
    }


    public UploadOptions(Map<String, String> customHeaders,
                         String mimeType,
                         boolean secure,
                         ProgressListener progressListener,
                         IUpCancellationSignal cancellationSignal,
                         RetryDelay waiter) {

        this.customHeaders = filterCustomHeaders(customHeaders);
        this.mimeType = mimeTypeOrDefault(mimeType);
        this.secure = secure;

        if (progressListener == null) {
            progressListener = new ProgressListener() {
                @Override
                public void onProgress(final String key, final long offset, final long total) {
                    // Long division, so this logs 0 until offset reaches a non-zero total.
                    Logger.d("Xmly.UploadProgress", "" + (total == 0 ? 0 : offset / total));
                }
            };
        }
        this.progressListener = progressListener;

        if (cancellationSignal == null) {
            cancellationSignal = new IUpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return false;
                }
            };
        }
        this.cancellationSignal = cancellationSignal;

        // On the main thread the default waiter returns at once so it never sleeps there.
        // Elsewhere it checks up to six times at 500 ms, about three seconds in all, and returns
        // as soon as the network is back; an interruption is printed and the loop goes on.
        if (waiter == null) {
            waiter = new RetryDelay() {
                @Override
                public void waitForRetry() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        return;
                    }
                    for (int doze = 0; doze < 6; doze++) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (NetworkUtil.isNetworkAvailable()) {
                            return;
                        }
                    }
                }
            };
        }
        this.waiter = waiter;
    }

    /**
     * Always returns a new map, empty for null input; e.g. {"x:a":"1","b":"2","x:c":""} keeps only
     * x:a.
     */
    public static Map<String, String> filterCustomHeaders(Map<String, String> in) {
        Map<String, String> res = new HashMap<>();
        if (in == null) {
            return res;
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            if (e.getKey().startsWith("x:") && e.getValue() != null && !e.getValue().equals("")) {
                res.put(e.getKey(), e.getValue());
            }
        }
        return res;
    }

    public static String mimeTypeOrDefault(String mimeType) {
        if (mimeType == null || mimeType.equals("")) {
            return "application/octet-stream";
        }
        return mimeType;
    }

    /**
     * Every field takes its default, and secure is false.
     */
    public static UploadOptions defaultOptions() {
        return new UploadOptions(null, null, false, null, null);
    }
}
