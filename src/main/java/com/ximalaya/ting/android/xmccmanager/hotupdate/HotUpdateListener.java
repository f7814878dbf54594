package com.ximalaya.ting.android.xmccmanager.hotupdate;

import androidx.annotation.NonNull;

/** Told once a hot update run ends: code 0 on success, otherwise the failure code and its message. */
public interface HotUpdateListener {
    void callback(int code, @NonNull String mes);
}
