package com.ximalaya.ting.android.xmnetmonitor.cdnerror;

/**
 * Error count of one CDN host for one kind of error, collected by CdnErrorMonitor between uploads.
 */
public class CdnErrorModel {
    public String host;
    public String errorType;
    public int count;
}
