/*
 * Keeps one process-wide monitor that holds CDN error statistics keyed by string and grouped by
 * host, plus a background HandlerThread and Handler for submitting them. init must run first,
 * because applyConfig does nothing until it has. applyConfig then sets the enabled flag and raises
 * the submit interval to at least ten minutes. On the first configuration, or when the interval
 * changes, it starts the thread if none is alive. stop quits the thread and clears enabled and
 * configured, so the next applyConfig starts a new one; init, stop and applyConfig are
 * synchronized on the instance, so they never interleave.
 */
package app.calrotor;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.annotation.RequiresApi;

import com.ximalaya.ting.android.apmbase.ModuleConfig;
import com.ximalaya.ting.android.xmnetmonitor.cdnerror.CdnErrorModel;

import java.util.HashMap;
import java.util.Map;

import monitor.MonitorListener;

public class CdnErrorMonitor {

    // 默认提交时间间隔
    private static final int UPLOAD_TIME_DELAY = 60000;

    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed object to
     * threads that skip the lock.
     */
    public static volatile CdnErrorMonitor instance;

    // 提交线程
    public HandlerThread handlerThread;

    public Handler handler;

    // 打印标记
    public boolean debugMode;

    // 模块开关
    public boolean enabled;

    // 存放错误统计
    public Map<String, CdnErrorModel> errorModels = new HashMap<>();

    // 存放Host
    public Map<String, Map<String, CdnErrorModel>> errorModelsByHost = new HashMap<>();

    public boolean initialized = false;
    /**
     * Cleared by stop, unlike initialized, which stays true once init has run.
     */
    public boolean configured = false;

    // 提交时间间隔：由配置决定，默认为60秒
    public long submitInterval = UPLOAD_TIME_DELAY;

    public long startTimeElapsed = SystemClock.elapsedRealtime();
    public long startTimeWall = System.currentTimeMillis();

    // 获取实例
    public static CdnErrorMonitor getInstance() {
        if (instance == null) {
            synchronized (CdnErrorMonitor.class) {
                if (instance == null) {
                    instance = new CdnErrorMonitor();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context, MonitorListener listener, boolean debugMode) {
        // Only the first call takes effect, and the context and listener arguments are not stored.
        if (!initialized) {
            this.debugMode = debugMode;
            initialized = true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public synchronized void stop() {
        if (initialized) {
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
                handler = null;
            }
            this.enabled = false;
            this.configured = false;
        }
    }

    public synchronized void applyConfig(ModuleConfig config) {
        if (!initialized || config == null) {
            return;
        } else {
            this.enabled = config.isEnable();
            long curS = config.getSubmitInterval();
            // 提交间隔最小为10分钟
            if (curS < 600000L) {
                curS = 600000L;
            }
            if (!configured || curS != submitInterval) {
                // 保存配置
                submitInterval = curS;
                // An alive thread is reused, so a changed interval alone does not restart it.
                if (handlerThread == null || !handlerThread.isAlive()) {
                    handlerThread = new HandlerThread("post-cdn-error");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
                configured = true;
            }
        }
    }
}
