/*
 * Tracks one page load and produces a single upload of its results. It records lifecycle
 * timestamps in a PageLoadModel and starts a pixel-check task on a shared single-thread executor.
 * That task reports back through onCheckResult, onMonitorError or onTimeOut, and each of these is
 * passed on to the static listener list. The result is reported once the page-load-finished time
 * and either a check end time or an error time have both been set. The uploaded flag lets upload()
 * run only once, and uploadData hands a model snapshot to the upload listeners on the main thread.
 * refCount counts accepted startCheck calls, and once it is above one several callbacks ignore
 * their input.
 */
package com.ximalaya.ting.android.pagemonitor;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.xmutil.log.LogManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PageMonitor implements PageMonitorListener {

    private static final String TAG = "XmPageMonitor";

    /**
     * Static and shared by every instance; uploadData skips delivery while it is null.
     */
    public static List<UploadListener> uploadListeners;
    /**
     * Created lazily by addMonitorListener as a CopyOnWriteArrayList, so the notify loops can
     * iterate while listeners are being added or removed.
     */
    public static List<PageMonitorListener> monitorListeners;
    /**
     * Incremented by each startCheck call that gets past the H5 and empty-tag checks; only the
     * first of those calls creates a task, and a value of 2 or more makes isReentered true.
     */
    public int refCount = 0;//加载引用计数
    /**
     * Shared by all instances, so pixel-check tasks from different pages run one after another on
     * the same named thread.
     */
    public static ExecutorService monitorExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "XmPageMonitorExecutor");
        }
    });
    /**
     * Guard read by upload(); volatile so a value written on one thread is seen by the others.
     */
    public volatile boolean uploaded = false;
    public final PageLoadModel loadModel = new PageLoadModel();
    public PageMonitorTask monitorTask;
    /**
     * Static defaults copied into each new task by startCheck, so a change affects only tasks
     * created after it.
     */
    public static int pixelCheckInterval = 100;
    public static int pixelCheckTimeout = 10000;
    /**
     * Held weakly so the monitor does not keep the target alive; onWebViewError reads the target's
     * current URL through it.
     */
    public WeakReference<MonitorTarget> targetRef = null;
    /**
     * Bound to the main looper; it is given to the task, and uploadData uses it to move delivery
     * onto the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only after onPageLoadFinished has reported, so any later calls to it return at once.
     */
    public boolean pageFinished;
    public boolean enabled = true;


    public PageMonitor() {

    }

    public static List getUploadListeners() {
        return uploadListeners;
    }

    public static void setShowReport(boolean showReport) {
        MonitorConfig.showReport = showReport;
    }

    public static void setH5CheckEnabled(boolean enabled) {
        MonitorConfig.h5CheckEnabled = enabled;
    }

    public static void addMonitorListener(PageMonitorListener listener) {
        if (monitorListeners == null) {
            monitorListeners = new CopyOnWriteArrayList<>();
        }
        if (listener != null && !monitorListeners.contains(listener)) {
            monitorListeners.add(listener);
        }
    }

    public static boolean removeMonitorListener(PageMonitorListener listener) {
        if (monitorListeners != null && listener != null) {
            return monitorListeners.remove(listener);
        }
        return false;
    }

    /**
     * The first error wins: only while errorCode is still 0 does it record the code, message, end
     * times and reason 4, cancel a running task and upload. Because reason 4 is set before
     * upload(4) runs, upload keeps it.
     */
    public final void markError(int error, String message) {
        if (loadModel.errorCode == 0) {
            loadModel.checkOverReason = 4;
            loadModel.errorCode = error;
            loadModel.errorMsg = message;
            loadModel.pixelCheckEndTime = System.currentTimeMillis();
            loadModel.pageErrorTime = System.currentTimeMillis();
            if (monitorTask != null) {
                if (monitorTask.isRunning()) {
                    monitorTask.cancel();
                }
            }
            upload(4);
        }
    }

    /**
     * Prefers the origin URL and falls back to getUrl; the chosen URL becomes loadModel.tag, which
     * onWebViewError and onHttpError compare against. With refCount at 1, a second call replaces
     * targetRef and startCheck only raises refCount to 2; from 2 on the call just logs a warning.
     */
    public void startMonitor(MonitorTarget target) {
        if (target == null) {
            return;
        }
        String url = target.getOriginUrl();
        if (TextUtils.isEmpty(url)) {
            url = target.getUrl();
        }
        if (isReentered()) {
            LogManager.getInstance().warn(TAG, "has monitor one before");
        } else {
            targetRef = new WeakReference<>(target);
            startCheck(1, target.webView(), url, MonitorConfig.defaultCheckInterval, MonitorConfig.defaultCheckThreshold);
        }
    }

    /**
     * Sets reason 1 and the end time, then reports only if the page has already finished or
     * failed. Otherwise onPageLoadFinished reports later, because pixelCheckEndTime is now
     * non-zero.
     */
    @Override
    public void onCheckResult(PageCheckResult result) {
        LogManager.getInstance().debug(TAG, "onResult");
        loadModel.checkOverReason = 1;
        loadModel.pixelCheckEndTime = result.getEndTime();
        notifyResult(result);
        if (loadModel.pageFinishedTime != 0 || loadModel.pageErrorTime != 0) {
            reportResult();
        }
    }

    /**
     * Reports before markError changes the model, then tells the listeners.
     */
    @Override
    public void onMonitorError(int errorCode, String error) {
        LogManager.getInstance().debug(TAG, "onMonitorError:" + errorCode + ",msg:" + error);
        reportResult();
        markError(errorCode, error);
        notifyError(errorCode, error);
    }

    @Override
    public void onTimeOut() {
        loadModel.checkOverReason = 2;
        LogManager.getInstance().debug(TAG, "onTimeOut");
        if (MonitorConfig.showReport) {
            View view = monitorTask.getView();
            if (view != null && view.getContext() != null && MonitorConfig.reportActivity != null) {
                MonitorConfig.lastCheckData = monitorTask.getCheckData();
                long loadTime = System.currentTimeMillis() - loadModel.loadStartTime;
                Intent intent = new Intent(view.getContext(), MonitorConfig.reportActivity);
                intent.putExtra("load_time", "检测超时=" + loadTime + ";\n" + monitorTask.getDebugInfo());
                view.getContext().startActivity(intent);
            }
        }
        notifyTimeOut();
        if (MonitorConfig.showReport) uploadData();
    }

    /**
     * Fills any missing start timestamp with the current time so that the durations have a base,
     * and logs that the matching lifecycle call was skipped.
     */
    public final void ensureTimestamps() {
        if (loadModel.pageCreateTime == 0) {
            loadModel.pageCreateTime = System.currentTimeMillis();
            LogManager.getInstance().error(TAG, "need call onPageCreate ");
        }
        if (loadModel.viewCreateTime == 0) {
            loadModel.viewCreateTime = System.currentTimeMillis();
            LogManager.getInstance().error(TAG, "need call viewCreateTime ");
        }
        if (loadModel.loadStartTime == 0) {
            loadModel.loadStartTime = System.currentTimeMillis();
            LogManager.getInstance().error(TAG, "need call viewCreateTime ");
        }
    }

    /**
     * The reason passed in applies only while the model's reason is still -1. For example, if
     * onCheckResult has set 1 and onPageStop then calls upload(0), the reason stays 1.
     */
    public void upload(int checkOverReason) {
        if (uploaded) {
            return;
        }
        LogManager.getInstance().debug(TAG, "doUpload");
        uploaded = true;
        if (loadModel.checkOverReason == -1) {
            loadModel.checkOverReason = checkOverReason;
        }
        uploadData();
    }

    public final boolean isReentered() {
        return refCount > 1;
    }

    /**
     * Returning early for a disabled H5 check or an empty tag leaves refCount untouched.
     * Timestamps are filled in even on repeat calls, but only the first accepted call configures
     * and submits a task, and that task is given the current time as its start.
     */
    public void startCheck(int type, View view, String tag, int checkInterval, float threshold) {
        LogManager.getInstance().debug(TAG, "checkBitmap");
        if (type == 1 && !MonitorConfig.h5CheckEnabled) {
            LogManager.getInstance().info(TAG, "h5 view load check close");
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        ensureTimestamps();
        if (refCount > 0) {
            refCount++;
            return;
        }
        refCount++;
        loadModel.tag = tag;
        loadModel.pageType = type;
        monitorTask = new PageMonitorTask(view, this, mainHandler);
        monitorTask.setShowReport(MonitorConfig.showReport);
        monitorTask.setCheckInterval(checkInterval);
        monitorTask.setThreshold(threshold);
        monitorTask.setPixelCheckInterval(pixelCheckInterval);
        monitorTask.setPixelCheckTimeout(pixelCheckTimeout);
        monitorTask.setStartTime(System.currentTimeMillis());
        // The task's callbacks come back to this instance, because it is passed in as the
        // listener.
        monitorExecutor.submit(monitorTask);
    }


    /**
     * Does nothing until some listener has been added.
     */
    public final void notifyError(int errCode, String message) {
        if (monitorListeners == null) {
            return;
        }
        for (PageMonitorListener listener : monitorListeners) {
            listener.onMonitorError(errCode, message);
        }
    }

    public final void notifyResult(PageCheckResult result) {
        if (monitorListeners == null) {
            return;
        }
        for (PageMonitorListener listener : monitorListeners) {
            listener.onCheckResult(result);
        }
    }


    public final void notifyTimeOut() {
        if (monitorListeners == null) {
            return;
        }
        for (PageMonitorListener listener : monitorListeners) {
            listener.onTimeOut();
        }
    }

    /**
     * The snapshot is taken on the calling thread before the task is posted. Delivery runs inline
     * on the main thread and is posted there from any other thread.
     */
    public final void uploadData() {
        PageLoadModel data = loadModel.createUploadData();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (getUploadListeners() != null) {
                    for (UploadListener listener : (List<UploadListener>) getUploadListeners()) {
                        listener.onUpload(data);
                    }
                }
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Acts only when the target's current URL equals the tag. It records -1001 and keeps the
     * WebView's own code inside the message, and it reports before markError changes the model.
     */
    public void onWebViewError(int errorCode, String errorMsg) {
        LogManager.getInstance().debug(TAG, "onMonitorError:" + errorCode + ",msg:" + errorMsg);
        if (isReentered()) return;
        String url = "";
        if (targetRef != null && targetRef.get() != null) {
            url = targetRef.get().getUrl();
        }
        String hasTag = (loadModel.tag);
        if (hasTag != null && TextUtils.equals(url, hasTag)) {
            reportResult();
            notifyError(errorCode, errorMsg);
            markError(-1001, "code:" + errorCode + ",msg:" + errorMsg);
        }
    }


    /**
     * Compares the failing URL directly with the tag and records it as -1000.
     */
    public void onHttpError(String url, int httpErrorCode, String errorMsg) {
        if (isReentered()) return;
        LogManager.getInstance().debug(TAG, "onHttpError:" + url + ",httpErrorCode:" + httpErrorCode + ",msg:" + errorMsg);
        String hasTag = (loadModel.tag);
        if (hasTag != null && TextUtils.equals(url, hasTag)) {
            reportResult();
            notifyError(-1000, errorMsg);
            markError(-1000, "onHttpError:" + url + ",httpErrorCode:" + httpErrorCode + ",msg:" + errorMsg);
        }
    }

    /**
     * Called from page JavaScript. Each query pair is split at its first '=', and '+' is turned
     * into a space before decoding. For example, the query "k=v%20w&flag&a+b=c" stores k as "v w"
     * and "a b" as "c", and skips flag because it has no '='. A condition of eq > 0 also skips
     * pairs with an empty key, such as "=v".
     */
    @JavascriptInterface
    public void putExtraInfo(final String url) {
        LogManager.getInstance().debug(TAG, "putExtraInfo call:" + url);
        if (!TextUtils.isEmpty(url) && !isReentered()) {
            Uri uri = Uri.parse(url);
            String query = uri.getEncodedQuery();
            if (TextUtils.isEmpty(query)) {
                return;
            }
            LogManager.getInstance().debug(TAG, "useble queryStr:" + query);
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    loadModel.putExtraInfo(Uri.decode(pair.substring(0, eq).replace('+', ' ')), Uri.decode(pair.substring(eq + 1).replace('+', ' ')));
                }
            }
        }
    }

    /**
     * Sets -999 only when no error has been recorded yet. It does not upload, but the non-zero
     * code then stops any later markError from running.
     */
    public void onLogError(String error) {
        if (isReentered()) {
            LogManager.getInstance().warn(TAG, "onLogError:" + error);
            return;
        }
        LogManager.getInstance().error(TAG, "onLogError:" + error);
        if (loadModel.errorCode == 0) {
            loadModel.errorCode = -999;
            loadModel.errorMsg = error;
        }
    }

    /**
     * The first call sets the time and later calls keep it.
     */
    public void onPageCreate() {
        LogManager.getInstance().debug(TAG, "onPageCreate");
        if (loadModel.pageCreateTime == 0) {
            loadModel.pageCreateTime = System.currentTimeMillis();
        }
    }

    /**
     * Cancels the check and uploads with reason 3; onPageStop does the same with reason 0.
     */
    public void onPageFinish() {
        LogManager.getInstance().debug(TAG, "onPageFinish");
        if (monitorTask != null) {
            if (monitorTask.isRunning()) {
                monitorTask.cancel();
            }
        }
        upload(3);
    }

    /**
     * Updates the finish time on every call until a report has been made. It reports only once the
     * pixel check has ended or an error has been recorded.
     */
    public void onPageLoadFinished() {
        if (pageFinished) return;
        LogManager.getInstance().debug(TAG, "onPageLoadFinished");
        loadModel.pageFinishedTime = System.currentTimeMillis();
        if (loadModel.pixelCheckEndTime != 0 || loadModel.pageErrorTime != 0) {
            pageFinished = true;
            reportResult();
        }
    }

    public void onPageLoadStart() {
        LogManager.getInstance().debug(TAG, "onPageLoadStart");
        if (loadModel.loadStartTime == 0) {
            loadModel.loadStartTime = System.currentTimeMillis();
        }
    }

    public void onPageStop() {
        LogManager.getInstance().debug(TAG, "onPageStop");
        if (monitorTask != null) {
            if (monitorTask.isRunning()) {
                monitorTask.cancel();
            }
        }
        upload(0);
    }

    public void onViewCreate() {
        LogManager.getInstance().debug(TAG, "onViewCreate");
        if (loadModel.viewCreateTime == 0) {
            loadModel.viewCreateTime = System.currentTimeMillis();
        }
    }

    /**
     * Entries with an empty key or an empty value are ignored.
     */
    public void addExtraInfo(String key, String value) {
        if (isReentered()) return;
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            LogManager.getInstance().debug(TAG, "key:" + key + ",value:" + value);
            loadModel.putExtraInfo(key, value);
        }
    }

    //调试模式下展示检测报告并上报结果
    public final void reportResult() {
        if (MonitorConfig.showReport) {
            View view = monitorTask.getView();
            if (view != null && view.getContext() != null && MonitorConfig.reportActivity != null) {
                MonitorConfig.lastCheckData = monitorTask.getCheckData();
                long loadTime = System.currentTimeMillis() - loadModel.loadStartTime;
                Intent intent = new Intent(view.getContext(), MonitorConfig.reportActivity);
                intent.putExtra("load_time", "页面加载=" + loadTime + ";\n白屏检测=" + monitorTask.getBlankCheckResult() + ";\n" + monitorTask.getDebugInfo());
                view.getContext().startActivity(intent);
            }
            uploadData();
        }
    }

}
