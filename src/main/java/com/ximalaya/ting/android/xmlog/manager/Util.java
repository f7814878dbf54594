/*
 * Finds the name of the calling process for the log module.
 */
package com.ximalaya.ting.android.xmlog.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Small helpers of the log module.
 */
public final class Util {

    private Util() {
    }

    /** The name of the calling process, or "" when it can't be found. */
    public static String getProcessName(Context context) {
        // From Android P the name comes straight from Application. If that returns null, the
        // ActivityManager lookup below runs as it does on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        // The context is used only on this path, so it must be non-null whenever this line is
        // reached.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Reached when the service, the process list or an entry with this process's pid is
        // missing.
        return "";
    }
}
