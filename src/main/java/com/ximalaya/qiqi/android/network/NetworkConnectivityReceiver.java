/*
 * Forwards each broadcast it receives to a single callback, without looking at the intent's action
 * or extras.
 */
package com.ximalaya.qiqi.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the system's connectivity broadcasts and tells its callback that connectivity changed. */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

    public interface ConnectivityCallback {
        void onConnectivityChanged();
    }

    private final ConnectivityCallback callback;

    public NetworkConnectivityReceiver(ConnectivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null callback ignores broadcasts instead of throwing.
        if (callback != null) {
            callback.onConnectivityChanged();
        }
    }
}
