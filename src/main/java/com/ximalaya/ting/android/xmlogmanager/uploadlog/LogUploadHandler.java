/*
 * Collects log files and posts them as multipart form uploads to a server, on one dedicated
 * background handler thread that runs the uploads one at a time. Uploads are triggered by
 * uploadFileList, by a periodic WorkManager job (or a JobScheduler job in the deprecated
 * constructors) that reaches the live object through the static INSTANCE, and by a
 * self-rescheduling timed message. Response headers and the JSON body steer later behaviour: they
 * can stop sending, close log types, set a backoff in seconds, and set a sending interval that
 * swaps the WorkManager job for the timed message. The backoff state nextDelay and the inherited
 * lastUploadTime are checked by chargeFailStrategy before each triggered attempt.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.action.IUploadHandler;
import com.ximalaya.ting.android.xmlog.manager.FileUtil;
import com.ximalaya.ting.android.xmlog.manager.Util;
import com.ximalaya.ting.android.xmlog.manager.Xlog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.ximalaya.qiqi.android.tool.DisplayMode;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uses the inherited lastUploadTime, continueFailTimes and canUpload as the fallback gate and
 * failure counter for the upload loop below.
 */
public class LogUploadHandler extends UploadFailStrategy implements IUploadHandler {

    /**
     * Every constructor sets cacheDir, fileDir and tmpDir to the same path: the app files
     * directory plus the process name.
     */
    private String cacheDir;
    private String fileDir;
    private String tmpDir;
    /**
     * Only the four-argument constructor assigns this, so getUploadDir returns null for objects
     * built by the other two.
     */
    private String uploadDir;

    private Context context;
    private UploadHandler uploadLogHandler;
    private ComponentName componentName;
    private ICreateGlobalFactory factory;
    private PeriodicWorkRequest periodicWorkRequest;

    private String processName;
    private String url;
    /**
     * Server-supplied backoff in seconds; 0 means no backoff, and then chargeFailStrategy falls
     * back to canUpload.
     */
    private int nextDelay = 0;
    /**
     * Timed-upload period in milliseconds; once set by sendTiming it is at least
     * MIN_SEND_INTERVAL, so the timer keeps re-arming itself.
     */
    private int sendingInterval = 0;
    /**
     * Tracks whether the periodic work was last enqueued or cancelled, so a response without an
     * interval header re-enqueues it only when needed.
     */
    private boolean workmanagerWorking = false;

    public static final String ACTION = "com.ximalaya.ting.android.XMLog";
    public static final String PERMISSION = "com.xmlog.self.define.permission";

    private static String TAG = "LogUploadHandler";
    /**
     * Set by init at the end of every constructor, so the most recently built object receives the
     * static scheduling callbacks.
     */
    private static LogUploadHandler INSTANCE;
    /** Debug builds upload their logs only with this on (the log report switch). */
    public static boolean debugUpload;

    public static void setDebugUpload(boolean enabled) {
        debugUpload = enabled;
    }
    /**
     * The file at this list index is held back and marks where a follow-up upload resumes.
     */
    private static int MAX_UPLOAD_NUM = 10;
    /**
     * Soft byte cap per request, 56320 bytes; the first attached file is exempt.
     */
    private static int MAX_FILES_LENGTH = 55 * 1024;
    /**
     * Message codes handled by UploadHandler; EVENT_JOB_SCHEDULE only flushes log files, while the
     * others upload.
     */
    private static final int EVENT_FILE_CHANGED = 8;
    private static final int EVENT_CHECK_HAS_LOG = 9;
    public static final int EVENT_JOB_SCHEDULE = 16;
    private static final int EVENT_TIMING_UPLOAD = 17;
    public static final int MIN_SEND_INTERVAL = 60000;
    /**
     * A positive nextDelay below this is inflated after a successful response; for example 4
     * becomes 4 + 4 + 10 = 18 seconds.
     */
    private static final int MIN_DELAY = 10;
    private static OnUploadFiles sOnUploadFiles;

    private static String work_tag = "xmlog_upload";

    public LogUploadHandler(Context context, ICreateGlobalFactory factory) {
        this.factory = factory;
        this.context = context;
        this.processName = Util.getProcessName(context);
        this.url = getAsyncUpLoadUrl();
        String basePath = getBaseDir(context);
        cacheDir = basePath + ""+processName;
        fileDir = basePath + ""+processName;
        tmpDir = basePath + ""+processName;

        Utils.init(context);

        try {
            // The periodic job runs only with a connected network and a battery that is not low.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .build();
            // 35-minute period with a 5-minute flex window at its end.
            periodicWorkRequest = new PeriodicWorkRequest
                    .Builder(UploadWorker.class, 35 * 60 * 1000, TimeUnit.MILLISECONDS, 5 * 60 * 1000, TimeUnit.MILLISECONDS)
                    .addTag(work_tag)
                    .setConstraints(constraints)
                    .build();
            startWorkManager();
        }catch (Exception e){
            e.printStackTrace();
        }
        UploadReceiver commonReceiver = new UploadReceiver();
        IntentFilter uvcMuxFilter = new IntentFilter();
        uvcMuxFilter.addAction(ACTION);
        // Not exported, so only broadcasts from inside the app, such as the one in sendMsg, reach
        // this receiver.
        ContextCompat.registerReceiver(context, commonReceiver, uvcMuxFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        init();
    }

    @Deprecated
    public LogUploadHandler(Context context, ICreateGlobalFactory factory, boolean enableJobSchedule) throws Throwable {
        this.factory = factory;
        this.context = context;
        this.processName = Util.getProcessName(context);
        this.url = getAsyncUpLoadUrl();
        String basePath = getBaseDir(context);
        cacheDir = basePath + ""+processName;
        fileDir = basePath + ""+processName;
        tmpDir = basePath + ""+processName;

        // This path uses a one-shot JobScheduler job on Lollipop and above instead of WorkManager,
        // and registers no receiver.
        if (enableJobSchedule && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            componentName = new ComponentName(context, UploadService.class);
            scheduleJob();

        }
        init();
    }

    @Deprecated
    public LogUploadHandler(Context context, String url, ICreateGlobalFactory factory, boolean enableJobSchedule) throws Throwable {
        this.factory = factory;
        this.context = context;
        this.processName = Util.getProcessName(context);
        // An empty or null url falls back to the default upload address.
        if (TextUtils.isEmpty(url)) {
            this.url = getAsyncUpLoadUrl();
        } else {
            this.url = url;
        }
        String basePath = getBaseDir(context);
        cacheDir = basePath + ""+processName;
        fileDir = basePath + ""+processName;
        tmpDir = basePath + ""+processName;
        uploadDir = basePath + "/xloggo/xmlog_upload_dir";

        if (enableJobSchedule && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            componentName = new ComponentName(context, UploadService.class);
            scheduleJob();

        }
        init();
    }

    /**
     * Called when the server dictates a sending interval, so that the timed message replaces the
     * periodic job; exceptions, such as an uninitialised WorkManager, are swallowed.
     */
    private void cancelWorkManager(){
        try {
            WorkManager workManager = WorkManager.getInstance();
            workManager.cancelAllWorkByTag(work_tag);
            workmanagerWorking = false;
        }catch (Exception e){
            //避免workManager有问题
        }
    }

    /**
     * Cancelling by tag before enqueue keeps at most one periodic request with this tag, because
     * plain enqueue adds a new one on every call.
     */
    public void startWorkManager(){
        try {
            WorkManager workManager = WorkManager.getInstance();
            workManager.cancelAllWorkByTag(work_tag);
            if (periodicWorkRequest!=null){
                workManager.enqueue(periodicWorkRequest);
            }
            workmanagerWorking = true;
        }catch (Exception e){
            //避免workManager有问题
        }
    }

    private void init(){
        INSTANCE = this;
    }

    @Override
    public String getCacheDir() {
        return cacheDir;
    }

    @Override
    public String getFileDir() {
        return fileDir;
    }

    @Override
    public String getUploadDir() {
        return uploadDir;
    }

    /**
     * Used by the timed upload: the backoff must have elapsed and a network must be available.
     */
    @Override
    public boolean canUpdate() {
        return chargeFailStrategy() && Utils.isNetworkAvailable(context);
    }

    public static void setOnUploadFiles(OnUploadFiles onUploadFiles) {
        sOnUploadFiles = onUploadFiles;
    }

    public String getProcessName() {
        return processName;
    }

    /**
     * Fixed job id 888, so scheduling again replaces the pending job; it runs 15 to 30 minutes
     * later on any network.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scheduleJob() throws Throwable {
        JobInfo.Builder builder = new JobInfo.Builder(888,
                componentName);
        builder.setMinimumLatency(15L * 60L * 1000L);
        builder.setOverrideDeadline(30L * 60L * 1000L);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        jobScheduler.schedule(builder.build());
    }

    private static String getBaseDir(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * Static entry point that does nothing until a constructor has published INSTANCE.
     */
    static void jobScheduleAction() {
        if (INSTANCE != null) {
            INSTANCE.jobEvent();
        }
    }

    /**
     * Flushes through the handler, then broadcasts ACTION with the process name to this app's
     * receiver.
     */
    static void workManagerSchedule(){
        if (INSTANCE!=null){
            INSTANCE.jobEvent();
            INSTANCE.sendMsg();
        }
    }

    private void sendMsg(){
        Intent intent = new Intent(LogUploadHandler.ACTION);
        // Setting the package limits delivery to this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("", Util.getProcessName(context));
        context.sendBroadcast(intent);
    }

    /**
     * Skips the job while the backoff is still running; creates the handler thread lazily on first
     * use.
     */
    private void jobEvent() {
        if (!chargeFailStrategy()) {
            return;
        }
        if (uploadLogHandler == null) {
            initUploadHandler();
        }
        if (uploadLogHandler != null) {
            uploadLogHandler.sendMessage(uploadLogHandler.obtainMessage(EVENT_JOB_SCHEDULE));
        }
    }

    @Override
    public synchronized void uploadFileList(List<File> filesList) {
        if (filesList == null || filesList.size() <= 0) {
            return;
        }
        if (factory == null) {
            return;
        }
        if (uploadLogHandler == null) {
            // Locked check-then-create so that concurrent first calls start one upload thread.
            synchronized (LogUploadHandler.class) {
                if (uploadLogHandler == null) {
                    initUploadHandler();
                }
            }
        }
        uploadLogHandler.sendMessage(uploadLogHandler.obtainMessage(EVENT_FILE_CHANGED, filesList));
    }

    /**
     * Each call starts a new thread at maximum priority that is never quit; its looper backs all
     * upload messages.
     */
    private void initUploadHandler() {
        HandlerThread thread = new HandlerThread("XmLog_upload_thread");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        uploadLogHandler = new UploadHandler(thread.getLooper());
    }

    /**
     * Derives from the factory's client when there is one, so it keeps that client's setup, and
     * sets 30 s connect, 60 s write and 20 s read timeouts.
     */
    private OkHttpClient initClient() {
        OkHttpClient baseClient = null;
        if (factory != null) {
            baseClient = factory.getOkHttpClient();
        }
        return baseClient != null ? baseClient.newBuilder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build() :
                new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    }

    class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Uploads the list passed in by uploadFileList, starting at index 0.
            if (msg.what == EVENT_FILE_CHANGED) {
                try {
                    if (msg.obj != null) {
                        List<File> fileList = (List<File>) msg.obj;
                        upload(fileList, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == EVENT_CHECK_HAS_LOG) {
                // Prefers files that FileUtil marks as ready in fileDir, and uploads everything in
                // tmpDir only when there are none.
                try {
                    List<File> checkFiles = FileUtil.getCanUploadFiles(fileDir);
                    if (checkFiles != null && checkFiles.size() > 0) {
                        upload(checkFiles, 0);
                    } else {
                        List<File> tmpFiles = FileUtil.getAllFile(tmpDir);
                        if (tmpFiles != null && tmpFiles.size() > 0) {
                            upload(tmpFiles, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == EVENT_JOB_SCHEDULE) {
                XmLogger.manualFlushFile();
            } else if (msg.what == EVENT_TIMING_UPLOAD) {
                // Flushes buffered logs to files first, so the upload in the next lines picks up
                // the latest entries.
                if (canUpdate()) {
                    try {
                        XmLogger.flush(true);
                        XmLogger.manualFlushFile();
                        List<File> tmpFiles = FileUtil.getAllFile(tmpDir);
                        if (tmpFiles != null && tmpFiles.size() > 0) {
                            upload(tmpFiles, 0);
                        }
                    } catch (Exception e) {
                        //避免定时发送有问题
                    }
                }
                // Re-arms itself after each run, whether or not this run uploaded, as long as an
                // interval of at least one minute is set.
                if (sendingInterval >= MIN_SEND_INTERVAL) {
                    uploadLogHandler.sendMessageDelayed(uploadLogHandler.obtainMessage(EVENT_TIMING_UPLOAD), sendingInterval);
                }
            }

        }
    }

    /**
     * 0 stops the timer; an unchanged interval keeps the pending message. Otherwise the period is
     * clamped up to one minute, so 30000 ms becomes 60000 ms, and restarted.
     */
    private void sendTiming(int interval) {
        if (interval == 0) {
            uploadLogHandler.removeMessages(EVENT_TIMING_UPLOAD);
            return;
        } else if (interval == sendingInterval) {
            return;
        }
        uploadLogHandler.removeMessages(EVENT_TIMING_UPLOAD);
        if (interval < MIN_SEND_INTERVAL) {
            sendingInterval = MIN_SEND_INTERVAL;
        } else {
            sendingInterval = interval;
        }
        if (sendingInterval >= MIN_SEND_INTERVAL) {
            uploadLogHandler.sendMessageDelayed(uploadLogHandler.obtainMessage(EVENT_TIMING_UPLOAD), sendingInterval);
        }
    }

    /**
     * With a backoff in force, an attempt is allowed once lastUploadTime + nextDelay * 1000 <=
     * now; for example, a last attempt at 1,000,000 ms with nextDelay 18 allows the next one from
     * 1,018,000 ms.
     */
    private boolean chargeFailStrategy() {
        if (nextDelay > 0 && lastUploadTime > 0) {
            long lastSendMills = lastUploadTime;
            long now = System.currentTimeMillis();
            return lastSendMills + nextDelay * 1000 <= now;
        }
        return canUpload();
    }

    /**
     * Sends one request of files from index start, applies the response's settings, deletes the
     * files that the server confirms, and may recurse for the rest.
     */
    private void upload(List<File> filesList, int start) throws Exception {
        // The not-send flag set from a response header stops all uploads.
        if (XmLogger.isNotSend()) {
            return;
        }
        // The listener sees the whole list before any filtering.
        if (sOnUploadFiles != null) {
            sOnUploadFiles.onUploadFile(filesList);
        }

        MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
        RequestBody requestBody;

        MultipartBody.Builder body = new MultipartBody.Builder();
        body.setType(MultipartBody.FORM);

        int tmpLoad = 0;
        // index to resume from in a follow-up upload
        int nextStart = start;
        long logSize = 0;
        long markTime = 0;

        for (int i = start; i < filesList.size(); i++) {
            File file = filesList.get(i);
            if (!file.exists() || !file.isFile()) continue;

            // Counts every existing file from start, including files skipped below, so pending
            // reports the bytes that were left out.
            logSize = logSize + file.length();

            // Only index 10 is held back here; later indices still go through the checks below.
            if (i == MAX_UPLOAD_NUM) {
                nextStart = MAX_UPLOAD_NUM;
                continue;
            }

            // Files over 163840 bytes are deleted without being sent.
            if (file.length() > (80 * 2)* 1024) {
                file.delete();
                continue;
            }

            // Once one file is attached, a file that would bring the total to 56320 bytes or more
            // stays on disk for later. For example, 40960 + 20480 is skipped, but a following
            // 10240-byte file still fits.
            if (markTime + file.length() >= MAX_FILES_LENGTH && tmpLoad >= 1) {
                continue;
            }

            requestBody = RequestBody.create(MEDIA_TYPE_STREAM, file);
            body.addFormDataPart("file", file.getName(), requestBody);
            markTime = markTime + file.length();
            tmpLoad++;
        }
        if (tmpLoad == 0) {
            return;
        }
        // Device and app metadata is built fresh for each request and sent encrypted as a form
        // field.
        Global global = factory.createGlobalFactory();
        if (global == null) {
            return;
        }
        global.checkAppId();
        global.checkDeviceId();
        global.checkVersion();
        global.checkChannel();
        String catStr = global.createJsonStr();
        if (!TextUtils.isEmpty(catStr)) {
            body.addFormDataPart("", EncryptUtil.encrypt(catStr,""));
        }

        // Bytes not attached in this request, floored at 0.
        long pending = logSize - markTime;
        pending = pending <= 0 ? 0 : pending;
        body.addFormDataPart("pending", pending + "");
        RequestBody reqBody = body.build();
        Request request = new Request.Builder()
                .url(DisplayMode.onServer(url))
                .header("Content-Type", "text/html; charset=utf-8;")
                .post(reqBody).build();


        boolean isFail = true;
        try {
            // lastUploadTime is stamped before the call, so the backoff counts from the start of
            // the attempt.
            to0DelayTime();
            OkHttpClient client = initClient();
            lastUploadTime = System.currentTimeMillis();
            Response response = client.newCall(request).execute();

            // Header settings are applied before the status check, so they take effect even on an
            // HTTP error.
            String notSendStr = response.header("", null);
            if ("true".equals(notSendStr)) {
                XmLogger.setNotSend(true);
            } else {
                XmLogger.setNotSend(false);
            }
            String closeTypes = response.header("", null);
            // A comma-separated list; the sentinel value __null__ leaves the closed types
            // unchanged.
            if (closeTypes != null && !"__null__".equals(closeTypes)) {
                XmLogger.setCloseTypes(Arrays.asList(closeTypes.split(",")));
            }
            String nextDelayStr = response.header("xlog.nextDelay", null);
            if (nextDelayStr != null) {
                // A malformed value keeps the previous nextDelay.
                try {
                    nextDelay = Integer.valueOf(nextDelayStr);
                } catch (Exception e) {
                    //避免异常
                }
            }

            String sendingIntervalStr = response.header("", null);
            if (sendingIntervalStr != null) {
                try {
                    // The header is in seconds; for example 30 becomes 30000 ms and is clamped to
                    // 60000.
                    int tempInterval = Integer.valueOf(sendingIntervalStr) * 1000;
                    if (tempInterval < MIN_SEND_INTERVAL) {
                        tempInterval = MIN_SEND_INTERVAL;
                    }
                    sendTiming(tempInterval);
                    cancelWorkManager();
                } catch (Exception e) {
                    //避免异常
                }
            }else{
                sendTiming(0);
                if (!workmanagerWorking){
                    startWorkManager();
                }
            }

            if (response.isSuccessful()) {
                continueFailTimes = 0;
                // The body must be JSON whose msg holds comma-separated names of accepted files; a
                // missing msg throws and ends up in the fail-3 branch.
                String jsonStr = response.body().string();
                String msg = null;
                JSONObject config = new JSONObject(jsonStr);
                msg = config.getString("msg");
                // The nextDelay in the body applies only when no header set a positive value.
                if (nextDelay <= 0) {
                    nextDelay = config.optInt("nextDelay", 0);
                }
                String[] sendSuccesses = msg.split(",");
                for (String name : sendSuccesses) {
                    for (File file : filesList) {
                        if (name.equals(file.getName()) && file.exists()) {
                            file.delete();
                        }
                    }
                }

                // Resumes at the held-back index synchronously on this thread, but only when no
                // backoff is pending.
                if (nextStart < filesList.size() && nextStart > 0 && nextDelay <= 0) {
                    upload(filesList, nextStart);
                }
                if (nextDelay > 0 && nextDelay < MIN_DELAY) {
                    nextDelay = nextDelay + nextDelay + MIN_DELAY;
                }
                isFail = false;
            } else {
                // A failure clears the backoff, so canUpload decides when the next attempt may
                // happen.
                nextDelay = 0;
                continueFailTimes++;
                upFailLog(tmpLoad, response.body() == null ? response.message() : response.body().toString(), global.getNetworkMode(), "fail-1");
            }
        } catch (IOException e) {
            nextDelay = 0;
            continueFailTimes++;
            upFailLog(tmpLoad, e.getMessage(), global.getNetworkMode(), "fail-2");
        } catch (Exception e) {
            nextDelay = 0;
            continueFailTimes++;
            upFailLog(tmpLoad, e.getMessage(), global.getNetworkMode(), "fail-3");
        } finally {
            // On any failure, the log directory is checked through Xlog.
            if (isFail) {
                Xlog.checkLogDir();
            }
        }

    }

    /**
     * Writes a failure record: the file count, the message without line breaks, the type (fail-1
     * for an HTTP error, fail-2 for an IO error, fail-3 for anything else), the network mode and
     * the Wi-Fi info.
     */
    private void upFailLog(int tmpLoad, String msg, String mode, String type) {
        XmLogger.syncLog(XmLogger.Builder.buildLog("xmlog", "uploadFile")
                .put("log", "日志上传失败，本次日志个数：" + tmpLoad)
                .put("tag", "")
                .put("msg", Utils.wipeOutLineBreak(msg))
                .put("type", type)
                .put("net", mode)
                .put("speed", obtainWifiInfo()));
    }

    /**
     * Returns "level:speed", with the signal level from 0 to 4 and the link speed in Mbps; "0:0"
     * when there is no BSSID, and null on any exception.
     */
    private String obtainWifiInfo() {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int wifiLevel = 0;
            int linkSpeed = 0;
            String bssid = wifiInfo.getBSSID();
            if (bssid != null) {
                wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                linkSpeed = wifiInfo.getLinkSpeed();
            }

            return wifiLevel + ":" + linkSpeed;
        } catch (Exception e) {
            return null;
        }
    }

}
