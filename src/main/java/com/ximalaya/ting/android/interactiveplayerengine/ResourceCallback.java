package com.ximalaya.ting.android.interactiveplayerengine;

/** Result of fetching one resource url into the cache: its local path, or the url and why it failed. */
public interface ResourceCallback {
    void success(String localPath);

    void fail(String url, String reason);
}
