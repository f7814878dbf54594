package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the in-app upload broadcast (LogUploadHandler.ACTION) that the periodic worker sends, so
 * every process that writes logs runs an upload round for its own files.
 */
public class UploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && LogUploadHandler.ACTION.equals(intent.getAction())) {
            LogUploadHandler.jobScheduleAction();
        }
    }
}
