package lib.ui.monitor.common.base.util;

import android.os.HandlerThread;

/** Thread helpers of the UI monitors. */
public class ThreadUtil {

    /** A handler thread of that name, already started, so its looper can be used at once. */
    public static HandlerThread newHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }
}
