/*
 * Holds a list of per-URL flow entries, a merge count and the latest network type. Between start
 * and stop, it keeps that type current through a NetworkStateMonitor listener. start stores the
 * context, reads the current type and registers the listener once; stop unregisters it.
 */
package com.ximalaya.ting.android.xmnetmonitor.networkflowmonitor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import network.NetworkStateMonitor;

public class FlowUrlManager {

    private static class FlowUrlManagerHolder {
        private static FlowUrlManager instance = new FlowUrlManager();

        public static FlowUrlManager getInstance() {
            return instance;
        }
    }

    public static FlowUrlManager getInstance() {
        return FlowUrlManagerHolder.getInstance();
    }

    private FlowUrlManager() {
    }

    /**
     * Callers reach the list directly; ArrayList is not synchronized, so access from several
     * threads needs outside locking.
     */
    public final List<FlowData.FlowUrlFlowData> urlFlows = new ArrayList<>();
    private boolean started;
    private String networkType;
    private int urlMergeNum = 1;
    private Context context;

    public void start(Context context) {
        if (context == null) return;

        // A repeated start is ignored, so the listener is registered only once.
        if (started) return;

        this.context = context;

        started = true;

        networkType = NetworkStateMonitor.getNetworkType(context);


        NetworkStateMonitor.getInstance().addListener(networkListener);
    }

    public void stop() {
        if (!started) return;

        NetworkStateMonitor.getInstance().removeListener(networkListener);

        started = false;
    }

    private NetworkStateMonitor.Listener networkListener = new NetworkStateMonitor.Listener() {
        @Override
        public void onNetworkChanged(String currentNetwork) {
            // Accepts any value, including an empty one, unlike FlowTrafficTracker, which returns
            // early on an empty type.
            networkType = currentNetwork;

        }
    };


    /**
     * Values below 1 are ignored, so 0 keeps the current count, which defaults to 1.
     */
    public void setUrlMergeNum(int num) {
        if (num >= 1) {
            urlMergeNum = num;
        }
    }


}
