package com.ximalaya.ting.android.opensdk.player.statistic;

import java.util.Map;

/**
 * A play-statistics uploader: it takes play events (onEvent, on its own thread), builds its
 * request parameters and uploads them once upload() is called.
 */
public interface IXmPlayStatisticUploader {

    /** Told, on the caller's thread, each time an uploader's upload() is called. */
    interface IUploaderEventListener {
        void onUploadInvoke(IXmPlayStatisticUploader uploader);
    }

    void onEvent(int what, Object obj);

    int getUploaderType();

    void setUploaderType(int uploaderType);

    void release();

    void setEventListener(IUploaderEventListener eventListener);

    void postRunnable(Runnable runnable);

    void upload();

    Map<String, String> getParams();
}
