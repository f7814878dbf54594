/*
 * Measures the bytes this app receives and sends, split by network type, using TrafficStats
 * counters for the app's uid. start records the uid, a snapshot of the counters and the current
 * network type, then registers for network changes. When the network leaves mobile or wifi, the
 * bytes since the last snapshot are added to that network's totals and to totalBytes, and the
 * snapshot moves forward. stop unregisters the listener but keeps the totals.
 */
package com.ximalaya.ting.android.xmnetmonitor.networkflowmonitor;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import network.NetworkStateMonitor;

public class FlowTrafficTracker {

    private static class FlowTrafficTrackerHolder {
        private static FlowTrafficTracker instance = new FlowTrafficTracker();

        public static FlowTrafficTracker getInstance() {
            return instance;
        }
    }

    public static FlowTrafficTracker getInstance() {
        return FlowTrafficTrackerHolder.getInstance();
    }

    private FlowTrafficTracker() {
    }

    private int uid;
    private boolean started;
    private long lastRxBytes;
    private long lastTxBytes;
    private String networkType;


    /**
     * Public running totals; nothing in this class resets them, so they grow across start and stop
     * cycles.
     */
    public long totalBytes;
    public long wifiRxBytes;
    public long wifiTxBytes;
    public long mobileRxBytes;
    public long mobileTxBytes;

    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    private int getUid(Context context) {
        try {
            // Falls back to uid 0 if reading the application info throws.
            return context.getApplicationInfo().uid;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public void start(Context context) {
        if (context == null) return;

        // A repeated start is ignored, so the baseline snapshot and network type are kept.
        if (started) return;

        started = true;

        uid = getUid(context);

        // Baseline snapshot; every later delta is measured from here.
        lastRxBytes = TrafficStats.getUidRxBytes(uid);
        lastTxBytes = TrafficStats.getUidTxBytes(uid);


        networkType = NetworkStateMonitor.getNetworkType(context);

        NetworkStateMonitor.getInstance().addListener(networkListener);
    }

    public void stop() {
        if (!started) return;

        NetworkStateMonitor.getInstance().removeListener(networkListener);

        started = false;
    }

    private NetworkStateMonitor.Listener networkListener = new NetworkStateMonitor.Listener() {
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public void onNetworkChanged(String currentNetwork) {
            // An empty previous type is replaced by the current one without crediting bytes.
            if (TextUtils.isEmpty(currentNetwork)) return;


            // Example: previous "mobile", current "wifi" credits mobile. Moving between two
            // networks of the same type credits nothing. Leaving any other type also credits
            // nothing and leaves the snapshot in place, so those bytes are credited at the next
            // departure from mobile or wifi.
            if ("mobile".equals(networkType) && !"mobile".equals(currentNetwork)) {
                onMobileTraffic();
            } else if ("wifi".equals(networkType) && !"wifi".equals(currentNetwork)) {
                onWifiTraffic();
            }

            networkType = currentNetwork;
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private synchronized void accumulateMobile() {
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        long txBytes = TrafficStats.getUidTxBytes(uid);

        // Example: snapshot rx 1000 and tx 500, counters now 1600 and 700, so totalBytes grows by
        // 800, mobileRxBytes by 600 and mobileTxBytes by 200.
        totalBytes += (rxBytes - lastRxBytes) + (txBytes - lastTxBytes);

        mobileRxBytes += rxBytes - lastRxBytes;
        mobileTxBytes += txBytes - lastTxBytes;

        // Moving the snapshot forward stops the same bytes from being counted twice on the next
        // change.
        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;

    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private synchronized void accumulateWifi() {
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        long txBytes = TrafficStats.getUidTxBytes(uid);

        totalBytes += (rxBytes - lastRxBytes) + (txBytes - lastTxBytes);

        wifiRxBytes += rxBytes - lastRxBytes;
        wifiTxBytes += txBytes - lastTxBytes;
        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;
    }


    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void onMobileTraffic() {
        accumulateMobile();
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void onWifiTraffic() {
        accumulateWifi();
    }

}
