/*
 * Base lifecycle for remote controllers. start creates a fresh XPlayerHandle over the shared
 * PlayerManagerLocalImpl and then calls onStart, and stop calls onStop before releasing that
 * handle. Both calls are guarded by hasStarted and do nothing when repeated, so subclasses may use
 * playerHandle from onStart until onStop returns.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandleImpl;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;

abstract class Controller {
    protected final String TAG = getClass().getSimpleName();
    private boolean hasStarted = false;
    private PlayerManagerLocalImpl mPlayerManagerLocal;
    protected XPlayerHandle playerHandle;

    public Controller(PlayerManagerLocalImpl playerManagerLocal) {
        mPlayerManagerLocal = playerManagerLocal;
    }

    public final void start() {
        if (hasStarted) {
            return;
        }
        stop();
        playerHandle = new XPlayerHandleImpl(mPlayerManagerLocal);
        onStart();
        // The flag is set only after onStart returns, so an exception thrown there leaves the
        // controller counted as not started.
        hasStarted = true;
    }

    public final void stop() {
        if (!hasStarted) {
            return;
        }
        onStop();
        playerHandle.release();
        hasStarted = false;
    }

    protected abstract void onStart();

    protected abstract void onStop();

}
