package apm.framework.shared.core.thread.handler;

import android.os.Handler;
import android.os.Looper;

import lib.ui.monitor.common.base.util.ThreadUtil;

/** The handlers the monitor modules share: one on the main thread, one on a work thread. */
public class HandlerProvider {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Handler workHandler = new Handler(ThreadUtil.newHandlerThread("apm_work").getLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getWorkHandler() {
        return workHandler;
    }
}
