package com.ximalaya.ting.android.pagemonitor;

/**
 * Gets the record of each finished page load, on the main thread.
 */
public interface UploadListener {
    void onUpload(PageLoadModel data);
}
