package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.Context;

import com.ximalaya.ting.android.xmlog.XmLogger;

/**
 * Hands the tracking module's upload text to the app log, which uploads it with the other logs
 * while the upload switch is on.
 */
public class UploadLogger {

    public static void upload(Context context, String content) {
        if (content == null || !UploadLogManager.getInstance().isEnabled()) {
            return;
        }
        XmLogger.log(content);
    }
}
