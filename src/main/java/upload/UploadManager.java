/*
 * Process-wide singleton that runs uploads one after another. enqueue wraps each object in an
 * ObjectUploadTask and puts it on an unbounded FIFO queue; UploadThread takes tasks off that queue
 * and submits them to a single-thread executor, so at most one task body runs at a time. Tasks put
 * themselves back on the same queue through requeue to upload their next file. They report back
 * through the UploadListener methods, which reset the object's uploaded-size counter on finish or
 * error and pass each event to every registered listener. getInstance must first be called with a
 * real Context, because getConfig and the task constructors reach the singleton through the stored
 * application context.
 */
package upload;

import android.content.Context;

import com.ximalaya.ting.android.upload.IUpCancellationSignal;
import com.ximalaya.ting.android.upload.model.IToUploadObject;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import util.NetworkUtil;

import download.cache.DownloadConfig;

import callback.ProgressListener;
import callback.RetryDelay;
import callback.UploadListener;

/**
 * 上传管理器
 */
public class UploadManager implements UploadListener {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager.
     */
    public static volatile UploadManager instance;
    /**
     * Set only by the constructor; getConfig passes it back to getInstance.
     */
    public static Context appContext;
    /**
     * Created lazily by addListener, so it stays null until the first listener is added.
     */
    public CopyOnWriteArrayList<UploadListener> listeners;
    public DownloadConfig config;
    public boolean running = true;
    /**
     * Single thread, so tasks submitted by UploadThread and runnables from submitRunnable run one
     * at a time in submission order.
     */
    public final ExecutorService executor;
    public LinkedBlockingQueue<UploadTask> taskQueue;
    public IUpCancellationSignal cancellationSignal;//取消上传监听
    public RetryDelay retryDelay;
    public UploadThread uploadThread;
    public IToUploadObject uploadingObject;//当前正在上传的任务
    /**
     * Default no-op; tasks forward raw byte progress here in addition to the percentage event.
     */
    public ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(String recordKey, long bytesWritten, long totalSize) {
        }
    };

    {
        // Default signal that never cancels; a task uses it only when its object supplies none.
        cancellationSignal = new IUpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        retryDelay = new RetryDelay() {
            @Override
            public void waitForRetry() {
                // Waits in 500 ms steps up to three times and leaves as soon as the network is
                // connected, so at most about 1.5 s; an interrupt is printed and the wait goes on.
                long delayTime = 500;
                int count = 3;
                while (count-- > 0) {
                    try {
                        Thread.sleep(delayTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (NetworkUtil.isConnected()) {
                        break;
                    }
                }
            }
        };
    }

    public UploadManager(Context context) {
        // Kept as the application context so the singleton holds no shorter-lived context.
        appContext = context.getApplicationContext();
        // The config's upload client is made from its HTTP client (the app's shared one); without
        // one every task fails.
        DownloadConfig.Builder builder = new DownloadConfig.Builder();
        builder.httpClient = com.talreto.common.android.lib.network.QHttpClient.INSTANCE.getHttpClient();
        config = builder.build();
        executor = Executors.newSingleThreadExecutor();
        taskQueue = new LinkedBlockingQueue<>();
        // Started here, so the dispatcher runs from the first getInstance onward.
        uploadThread = new UploadThread();
        uploadThread.setName("object_upload_thread");
        uploadThread.start();
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public IUpCancellationSignal getCancellationSignal() {
        return cancellationSignal;
    }

    public RetryDelay getRetryDelay() {
        return retryDelay;
    }

    public static DownloadConfig getConfig() {
        // If no instance exists yet this builds one from appContext, which is still null before
        // the first construction.
        return UploadManager.getInstance(
                appContext).config;
    }

    public static UploadManager getInstance(Context context) {
        // The unsynchronised test avoids locking once the instance exists; the second test inside
        // the lock stops two threads from both constructing it. Later calls ignore their context.
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }

    public void addListener(UploadListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // A listener already present is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UploadListener listener) {
        if (listeners == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 上传对象遵循先进先出原则
     */
    public void enqueue(IToUploadObject object) {
        ObjectUploadTask task = new ObjectUploadTask(object, this);
        try {
            // The queue has no bound, so put does not wait; on an interrupt the exception is only
            // printed and the task is dropped.
            taskQueue.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void requeue(UploadTask task) {
        // A null task is ignored.
        if (task == null) {
            return;
        }
        try {
            taskQueue.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public class UploadThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    // take blocks until a task arrives; the task is handed to the executor without
                    // waiting for it, so ordering comes from the executor's single thread.
                    UploadTask task = taskQueue.take();
                    executor.submit(task);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void submitRunnable(Runnable runnable) {
        Logger.e("cf_test", "___submitRunnable___");
        // Does nothing until the singleton exists; otherwise the runnable shares the upload
        // executor and waits behind tasks already submitted.
        if (instance == null || instance.executor == null) {
            return;
        }
        instance.executor.execute(runnable);
    }

    @Override
    public void onUploadError(final IToUploadObject object, final int errorCode,
                              final String reason) {
        if (object != null) {
            // After the reset, later progress for this object no longer adds the bytes of earlier
            // files.
            object.resetHadUploadedSize();
        }
        // With no listeners the event is dropped after the reset.
        if (listeners == null || listeners.size() == 0) return;
        for (UploadListener listener : listeners) {
            listener.onUploadError(object, errorCode, reason);
        }
    }

    @Override
    public void onUploadFinish(IToUploadObject object) {
        // Cleared before any listener is notified.
        uploadingObject = null;
        if (object != null) {
            object.resetHadUploadedSize();
        }
        if (listeners == null || listeners.size() == 0) return;
        for (UploadListener listener : listeners) {
            listener.onUploadFinish(object);
        }
    }

    @Override
    public void onUploadProgress(IToUploadObject object, int percent) {
        // Unlike finish and error, progress changes no state here.
        if (listeners == null || listeners.size() == 0) return;
        for (UploadListener listener : listeners) {
            listener.onUploadProgress(object, percent);
        }
    }
}
