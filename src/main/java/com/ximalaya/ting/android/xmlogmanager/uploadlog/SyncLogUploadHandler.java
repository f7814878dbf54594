/*
 * Sends single log lines to the sync collector as they arrive, and writes a line to the local log
 * instead when an upload is not yet allowed or fails. Each uploadSyncLog call submits a
 * ProductTask to a cached pool. The task puts the line into a bounded queue and then schedules a
 * Consumer on a lazily built upload pool. The Consumer drains the queue: it checks timing through
 * chargeUpStrategy, then builds the payload from the factory's global JSON header plus the line,
 * compresses and encrypts it, and posts it. The inherited continueFailTimes and lastUploadTime,
 * together with the server's nextDelay, decide when the next upload may go out.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.action.IUploadSyncLogHandler;
import com.ximalaya.ting.httpclient.HttpClient;
import com.ximalaya.ting.httpclient.HttpClientConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.ximalaya.qiqi.android.tool.DisplayMode;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 描述 同步上传日志
 */
public class SyncLogUploadHandler extends UploadFailStrategy implements IUploadSyncLogHandler {

    static final String TAG = "SyncLogUploadHandler";
    /**
     * Supplies the global JSON header, which is rebuilt for every line, and an optional
     * OkHttpClient for the shared HttpClient.
     */
    private ICreateGlobalFactory factory;
    private String url;
    private Context context;

    private ExecutorService executorService;
    private ThreadPoolExecutor upLoadThreadPool;
    /**
     * 待上传的日志
     */
    private BlockingQueue<String> cacheLogBodies;

    public SyncLogUploadHandler(Context context, ICreateGlobalFactory factory) {
        this.factory = factory;
        this.url = getSyncUpLoadUrl();
        executorService = Executors.newCachedThreadPool();
        // Holds at most 150 pending lines; put blocks the producing thread while the queue is
        // full, so a burst waits as blocked ProductTasks instead of being dropped.
        cacheLogBodies = new LinkedBlockingQueue<>(150);
        this.context = context;

    }

    /**
     * @param url 默认使用不传参数的，这里保留只是为了原有的兼容
     */
    @Deprecated
    public SyncLogUploadHandler(Context context, String url,  ICreateGlobalFactory factory) {
        this.factory = factory;
        // A null or empty url falls back to the environment's sync endpoint, as in the other
        // constructor.
        if (TextUtils.isEmpty(url)) {
            this.url = getSyncUpLoadUrl();
        } else {
            this.url = url;
        }
        executorService = Executors.newCachedThreadPool();
        cacheLogBodies = new LinkedBlockingQueue<>(150);
        this.context = context;
    }

    @Override
    public void uploadSyncLog(String s) {
        putToProduct(s);
    }

    private void putToProduct(String s) {
        // Once the sync switch is seen off, the executor is shut down and isShutdown stays true,
        // so every later line is ignored here even if the switch turns back on.
        if (XmLogger.enableSyncLog() && !executorService.isShutdown()) {
            executorService.submit(new ProductTask(cacheLogBodies, s));
        } else {
            executorService.shutdown();
        }
    }

    /**
     * 生产日志：放入队列并触发上传
     */
    private class ProductTask implements Callable<Void> {
        private BlockingQueue<String> queue;
        private String logBody;

        public ProductTask(BlockingQueue<String> queue, String s) {
            this.queue = queue;
            this.logBody = s;
        }

        @Override
        public Void call() {
            // Retries the enqueue while sync logging stays enabled; a successful put plus upload
            // trigger leaves the loop, and any other exception is swallowed and the loop tries
            // again.
            while (XmLogger.enableSyncLog()) {
                try {
                    queue.put(logBody);
                    upload();
                    break;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {

                }
            }
            return null;
        }
    }

    private void upload() {
        // The upload pool is created once, under this object's lock. A core size of 0 with an
        // unbounded queue still starts one worker when none exists, so queued Consumers run one at
        // a time and the thread ends when idle.
        if (null == upLoadThreadPool) {
            synchronized (this) {
                if (null == upLoadThreadPool) {
                    upLoadThreadPool = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "");
                        }
                    });
                }
            }
        }
        // Every enqueued line schedules its own Consumer; a Consumer that finds the queue already
        // drained by an earlier one simply exits.
        upLoadThreadPool.execute(new Consumer());
    }

    /**
     * Seconds the server asked to wait before the next upload, taken from the last successful
     * response; 0 means the server set no wait.
     */
    private int nextDelay;

    private class Consumer implements Runnable {

        @Override
        public void run() {
            while (cacheLogBodies.size() > 0) {
                try {

                    // When uploading is not allowed yet, only the oldest line moves to the local
                    // log and this Consumer stops; the other lines wait for the Consumer scheduled
                    // by the next incoming line.
                    if (!chargeUpStrategy()) {
                        String logBody = cacheLogBodies.take();
                        //先保存到本地
                        if (XmLogger.enableAsyncLog()) {
                            XmLogger.log(logBody);
                        }
                        return;
                    } else {
                        String logBody = cacheLogBodies.take();

                        // A failing factory is tolerated, and the line is then sent without the
                        // global header.
                        Global global = null;
                        try {
                            global = factory.createGlobalFactory();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String json = null;
                        // jsonLen counts only the header's UTF-8 bytes, narrowed to a short;
                        // compress writes it as a 2-byte prefix that separates header from line,
                        // e.g. a 40-byte header gives prefix 40.
                        short jsonLen = 0;
                        if (global != null) {
                            json = global.createJsonStr();
                            try {
                                jsonLen = (short) json.getBytes("UTF-8").length;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (json != null) {
                            json = json + logBody;
                        } else {
                            json = logBody;
                        }
                        byte[] jsonEnc = Utils.compress(json, jsonLen, "UTF-8");

                        // compress returns null only for an empty payload, which ends this drain
                        // pass.
                        if (jsonEnc == null) {
                            break;
                        }
                        byte[] jsonEnc2 = EncryptUtil.encrypt(jsonEnc, "");

                        uploadLog(logBody, jsonEnc2);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 是否到了可以上传的时间
     */
    private boolean chargeUpStrategy() {
        // Without a recorded upload or a server wait, timing falls back to the failure backoff in
        // canUpload.
        if (lastUploadTime <= 0 || nextDelay <= 0) {
            return canUpload();
        }

        // Example: nextDelay 30 with lastUploadTime T allows the next upload from T + 30000 ms on;
        // this path skips the failure backoff.
        long time = lastUploadTime + nextDelay * 1000;
        long curTime = System.currentTimeMillis();
        long timeSec = time - curTime;

        return timeSec <= 0;
    }

    /**
     * 初始化OkHttp
     */
    private void initOkHttp() {

        // Re-initialises the shared HttpClient before every post, with the factory's OkHttpClient
        // when it supplies one and the default config otherwise.
        HttpClientConfig httpClientConfig;
        OkHttpClient okHttpClient = null;
        if (factory != null) {
            okHttpClient = factory.getOkHttpClient();
        }
        if (okHttpClient == null) {
            httpClientConfig = HttpClientConfig.createDefault(context);
            HttpClient.getInstance().init(httpClientConfig);
        } else {
            httpClientConfig = new HttpClientConfig.Builder(context).okHttpClient(okHttpClient).build();
            HttpClient.getInstance().init(httpClientConfig);
        }
    }

    /**
     * 上传日志
     */
    private void uploadLog(String logBody, byte[] bytes) {
        try {
            initOkHttp();
            // The attempt time is recorded and the backoff cleared before sending, so the next
            // canUpload recomputes the delay from the updated failure count.
            lastUploadTime = System.currentTimeMillis();
            to0DelayTime();//重置延迟时间
            Response response = HttpClient.getInstance()
                    .url(DisplayMode.onServer(getSyncUpLoadUrl()))
                    .addContent("log", null, bytes).postImmediately();

            if (response != null && response.isSuccessful()) {
                // Success clears the failure count and adopts the server's nextDelay, which
                // becomes 0 when the body has no such field.
                continueFailTimes = 0;
                String body = response.body().string();
                nextDelay = new JSONObject(body).optInt("nextDelay", 0);

            } else {
                //先保存到本地
                if (XmLogger.enableAsyncLog()) {
                    XmLogger.log(logBody);
                }
                // A rejected response keeps the line in the local log and lengthens the next
                // backoff through continueFailTimes.
                continueFailTimes++;
            }
        } catch (IOException e) {
            //先保存到本地
            if (XmLogger.enableAsyncLog()) {
                XmLogger.log(logBody);
            }
            continueFailTimes++;
            e.printStackTrace();
        } catch (Exception e) {
            // Other failures, including a reply body that is not JSON, only raise the failure
            // count and do not keep the line.
            continueFailTimes++;
        }
    }
}
