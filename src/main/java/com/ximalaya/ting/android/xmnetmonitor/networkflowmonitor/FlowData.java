package com.ximalaya.ting.android.xmnetmonitor.networkflowmonitor;

/** The app's traffic by network, as FlowTrafficTracker counts it, and per url. */
public class FlowData {

    public long totalBytes;
    public long wifiRxBytes;
    public long wifiTxBytes;
    public long mobileRxBytes;
    public long mobileTxBytes;

    public static class FlowUrlFlowData {
        public String url;
        public long bytes;
    }
}
