package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Small thread helpers: named single-thread executors and posting to the main thread.
 */
public final class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtil() {
    }

    /** One worker thread with the given name, kept alive; tasks run in submission order. */
    public static ExecutorService newSingleThreadExecutor(final String name) {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                r -> new Thread(r, name));
    }

    /** Runs the task on the main thread (at once when already there). */
    public static void post(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
