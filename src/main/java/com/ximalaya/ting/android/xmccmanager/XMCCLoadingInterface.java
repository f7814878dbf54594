package com.ximalaya.ting.android.xmccmanager;

import android.content.Context;

/**
 * A loading view shown over the course engine while its resources are prepared. The engine
 * activity creates it by class name (with a Context constructor), feeds it progress and tips, and
 * hands it hot update errors with a way to retry.
 */
public interface XMCCLoadingInterface {

    /** Lets the error view start the hot update again. */
    interface HotUpdateListener {
        void retry();
    }

    /** Progress from 0 to 1. */
    void setProgress(float progress);

    void setTips(String tips);

    /** Shows a hot update failure with its code and message. */
    void hotUpdateError(Context context, int code, String message, HotUpdateListener listener);
}
