/*
 * Singleton that turns IM connection data maps into PCPerfModel records and hands them to the
 * report strategy of the InitCallback given to init. report returns early while isDisabled holds.
 * Otherwise it lazily starts a background HandlerThread and parses there: first any record cached
 * under the module name, then the new map. A main-thread handler tears that thread down through
 * release when a delayed message fires, and each new job cancels the pending one. init must run
 * before work is posted, since jobs read the callback and cache it sets.
 */
package com.ximalaya.ting.android.xmnetmonitor.im;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ximalaya.ting.android.apmbase.service.ObservableCache;

import java.util.Map;

import init.InitCallback;
import service.registry.ServiceRegistry;
import service.registry.StringService;

public class PCMonitor {

    /**
     * Token for the delayed release messages, so removeMessages(1, lock) drops only those and no
     * other what-1 message.
     */
    public static final Object lock = new Object();

    public boolean enabled;
    public boolean debug;
    public HandlerThread thread;
    public Handler handler;
    public StringService cache;
    // set by init()
    private InitCallback callback;

    @NonNull
    public static Object getLock() {
        return lock;
    }

    // reporting is always switched off
    public final boolean isDisabled() {
        return true;
    }

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile PCMonitor instance;

    public static PCMonitor getInstance() {
        if (instance == null) {
            synchronized (PCMonitor.class) {
                if (instance == null) {
                    instance = new PCMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the main looper and acts only on what 1 carrying the lock token. report schedules
     * that message 60000 ms (60 s) after an empty or failed job, and unless a new job cancels it
     * first, the worker thread is released.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1 && msg.obj == getLock()) {
                if (debug) {
                    Log.d(IMNetworkModule.MODULE_NAME, "report thread is release from main");
                }
                release();
            }
            return false;
        }
    });

    public void init(Context context, InitCallback callback) {
        this.callback = callback;
        if (context != null) {
            // A null context leaves cache unset, so a non-null context is needed before reports
            // are processed.
            cache = ServiceRegistry.getInstance().getService(ObservableCache.class, "apm_data_cache", context);
        }

        if (debug) {
            Log.d(IMNetworkModule.MODULE_NAME, "PCMonitor is init success");
        }
    }

    public void release() {
        if (thread != null) {
            // quitSafely lets already queued jobs finish before the looper stops; nulling both
            // fields makes the next startWorker build a fresh thread and handler.
            thread.quitSafely();
        }
        thread = null;
        handler = null;
        if (debug) {
            Log.d(IMNetworkModule.MODULE_NAME, "PCMonitor is release");
        }
    }


    public void report(final Map<String, Object> sdkData) {
        if (debug) {
            Log.d(IMNetworkModule.MODULE_NAME, "report data: " + new Gson().toJson(sdkData)
                    + " , current status: "
                    + " enable: " + enabled
                    + " isDisable: " + isDisabled());
        }
        if (isDisabled()) {
            return;
        }
        startWorker();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancels a pending idle release so the thread is not torn down while this job
                // runs.
                mainHandler.removeMessages(1, getLock());
                PCPerfModel model = new PCPerfModel();
                // Any record cached under the module name is parsed and reported first; a parse
                // error or an unknown _subType (to throws IllegalStateException) only clears the
                // model.
                String imString = cache.getString(IMNetworkModule.MODULE_NAME);
                PCPerfModel.InnerModel innerModel = null;
                if (imString != null && !imString.isEmpty()) {
                    try {
                        innerModel = new Gson().fromJson(imString, PCPerfModel.InnerModel.class);
                        if (innerModel != null) {
                            innerModel.to(model);
                            callback.getReportStrategy().addData(model);
                        }
                    } catch (Exception e) {
                        if (debug) {
                            Log.d(IMNetworkModule.MODULE_NAME, "apm im get cache has error: " + e.getMessage());
                            e.printStackTrace();
                        }
                        model.clear();
                    }
                }
                if (sdkData == null || sdkData.isEmpty()) {
                    Message msg = mainHandler.obtainMessage(1, getLock());
                    mainHandler.sendMessageDelayed(msg, 60000L);
                    return;
                }
                try {
                    model.clear();
                    // The cached InnerModel is reused only after clear, so its stale fields do not
                    // leak into the new record; otherwise a fresh one is made.
                    if (innerModel == null) {
                        innerModel = new PCPerfModel.InnerModel();
                    } else {
                        innerModel.clear();
                    }
                    innerModel.of(sdkData).to(model);
                    callback.getReportStrategy().addData(model);
                } catch (Exception e) {
                    if (debug) {
                        Log.d(IMNetworkModule.MODULE_NAME, "apm im report has error: " + e.getMessage());
                        e.printStackTrace();
                    }
                    model.clear();
                    Message msg = mainHandler.obtainMessage(1, getLock());
                    mainHandler.sendMessageDelayed(msg, 60000L);
                }
            }
        });
    }

    public final void startWorker() {
        // Lazily creates the worker; getLooper blocks until the new thread's looper is prepared,
        // so the handler is bound to a running looper.
        if (thread == null) {
            thread = new HandlerThread("apm_im_net");
            thread.start();
            if (debug) {
                Log.d(IMNetworkModule.MODULE_NAME, "report thread start");
            }
        }
        if (handler == null) {
            handler = new Handler(thread.getLooper());
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
