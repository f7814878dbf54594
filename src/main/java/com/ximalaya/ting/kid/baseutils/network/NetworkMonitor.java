/*
 * Keeps one process-wide record of the device's connection. It reads ConnectivityManager and, for
 * mobile data, the SIM operator code from TelephonyManager. The record is read once when the
 * singleton is made. It is read again on each connectivity broadcast, but only between start() and
 * stop(), which register and unregister the receiver. Each update replaces the record under the
 * instance lock, then calls a copy of the listener list with the result outside the lock.
 */
package com.ximalaya.ting.kid.baseutils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity broadcasts and tells its listeners the current {@link Network}; a listener
 * hears the current network as soon as it registers.
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onNetworkChanged(Network network);
    }

    private static NetworkMonitor instance;

    private final Context context;
    private final List<NetworkListener> listeners = new ArrayList<>();
    private Network currentNetwork;
    private boolean started;

    /**
     * Registered without a Handler, so onReceive, and therefore update(), runs on the main thread.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            // Built with the application context, so the singleton does not hold on to whatever
            // context was passed first.
            instance = new NetworkMonitor(context.getApplicationContext());
        }
        return instance;
    }

    private NetworkMonitor(Context context) {
        this.context = context;
        this.currentNetwork = readNetwork();
    }

    public synchronized void start() {
        // The started flag makes repeated calls no-ops. The receiver is therefore registered at
        // most once, and stop() never unregisters a receiver that is not registered, which would
        // throw IllegalArgumentException.
        if (started) {
            return;
        }
        started = true;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(receiver);
    }

    public synchronized void registerNetworkListener(NetworkListener listener) {
        // A null or already registered listener is ignored. A new listener is called at once with
        // the current network, on the caller's thread and while the lock is held.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        listener.onNetworkChanged(currentNetwork);
    }

    public synchronized void unregisterNetworkListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public synchronized Network getCurrentNetwork() {
        return currentNetwork;
    }

    private void update() {
        List<NetworkListener> copy;
        Network network;
        synchronized (this) {
            network = readNetwork();
            currentNetwork = network;
            // The list is copied under the lock so that a listener can register or unregister
            // inside onNetworkChanged without changing the list being looped over.
            copy = new ArrayList<>(listeners);
        }
        for (NetworkListener listener : copy) {
            listener.onNetworkChanged(network);
        }
    }

    private Network readNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as NONE. Any connected type
        // other than mobile, such as ethernet, is reported as WIFI.
        if (info == null || !info.isConnected()) {
            return new Network(Network.Type.NONE);
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return new Network(Network.Type.MOBILE, readOperator());
        }
        return new Network(Network.Type.WIFI);
    }

    private Network.Operator readOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's MCC+MNC as a string. An empty string, as with no SIM,
        // falls to the default case and gives OTHER.
        String code = tm == null ? null : tm.getSimOperator();
        if (code == null) {
            return Network.Operator.OTHER;
        }
        switch (code) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return Network.Operator.CMCC;
            case "46001": case "46006": case "46009":
                return Network.Operator.UNICOM;
            case "46003": case "46005": case "46011":
                return Network.Operator.TELECOM;
            default:
                return Network.Operator.OTHER;
        }
    }
}
