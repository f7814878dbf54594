package com.ximalaya.ting.android.pagemonitor;

/**
 * Hears how a page check ends: a result, an error, or a timeout.
 */
public interface PageMonitorListener {

    void onCheckResult(PageCheckResult result);

    void onMonitorError(int errorCode, String error);

    void onTimeOut();
}
