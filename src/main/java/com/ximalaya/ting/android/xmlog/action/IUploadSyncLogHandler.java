package com.ximalaya.ting.android.xmlog.action;

/**
 * Sends one log record at once (a sync log) instead of through the log files.
 */
public interface IUploadSyncLogHandler {
    void uploadSyncLog(String log);
}
