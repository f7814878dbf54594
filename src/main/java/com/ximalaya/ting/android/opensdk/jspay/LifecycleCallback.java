package com.ximalaya.ting.android.opensdk.jspay;

/** Told when the web fragment's page becomes visible or hidden. */
public interface LifecycleCallback {
    void onResume();

    void onPause();
}
