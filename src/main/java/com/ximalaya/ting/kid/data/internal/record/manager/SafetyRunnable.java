package com.ximalaya.ting.kid.data.internal.record.manager;

import com.ximalaya.ting.kid.baseutils.Logger;

/** Runs a task and logs what it throws, so one failing record task does not stop the thread. */
public class SafetyRunnable implements Runnable {

    private static final String TAG = "SafetyRunnable";

    private final Runnable runnable;

    public SafetyRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable t) {
            Logger.e(TAG, t);
        }
    }
}
