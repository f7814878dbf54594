package com.ximalaya.ting.android.xmutil;

import android.content.Context;

import com.ximalaya.ting.kid.baseutils.ProcessUtils;

/**
 * Which process this code runs in.
 */
public class ProcessUtil {

    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    public static String getProcessName(Context context) {
        return ProcessUtils.getCurProcessName(context);
    }
}
