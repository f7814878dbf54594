/*
 * Keeps one shared monitor holding the last known Network, starting as NONE with no operator, and
 * a set of listeners; getInstance builds it lazily under the class lock, and addListener hands a
 * new listener the current network at once before registering it.
 */
package com.ximalaya.qiqi.android.network;

import android.content.Context;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

public class NetworkMonitor {

    public final Context context;
    public static NetworkMonitor instance;
    public final Set<NetworkListener> listeners = new HashSet<>();
    public final NetworkConnectivityReceiver.ConnectivityCallback connectivityListener = new NetworkConnectivityReceiver.ConnectivityCallback() {
        @Override
        public void onConnectivityChanged() {
            // getHandler 总是返回 null，这里会抛出空指针
            getHandler(NetworkMonitor.this).removeCallbacksAndMessages(null);
        }
    };

    public Network currentNetwork = new Network(Network.Type.NONE);

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and only its application context, so the
            // long-lived singleton holds on to no Activity.
            instance = new NetworkMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public static MonitorHandler getHandler(NetworkMonitor monitor) {
        return null;
    }

    public synchronized void addListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        // The callback runs before the add, so adding the same listener twice delivers the network
        // twice while the set keeps a single copy.
        listener.onNetworkChanged(currentNetwork);
        listeners.add(listener);
    }

    public interface NetworkListener {
        void onNetworkChanged(Network network);
    }

    public class MonitorHandler extends Handler {

    }

}
