/*
 * Tells startup tasks whether they run in the app's main process by comparing the current process
 * name with the package name. The name is looked up once and then cached.
 */
package com.galtefen.startup.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Process checks for startup tasks.
 */
public class ProcessUtils {

    private static String sProcessName;

    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // An unknown name counts as not the main process.
        return name != null && name.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        // From Android P the framework gives the name directly; older versions scan the running
        // processes for this process id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            sProcessName = Application.getProcessName();
            return sProcessName;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    sProcessName = info.processName;
                }
            }
        }
        return sProcessName;
    }
}
