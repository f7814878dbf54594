/*
 * Tells which of the app's processes is running: the main one is named after the package, the
 * player one is the package name plus ":player". getCurProcessName finds the current name once and
 * caches it in a static field, trying the running app process list, then /proc, then the package
 * name; isMainProcess and isPlayerProcess compare against that cached name.
 */
package com.ximalaya.ting.kid.baseutils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ProcessUtils {

    private static final String TAG = "ProcessUtils";

    private static String sCurProcessName;

    /**
     * System.exit ends the calling process as well, so passing another process's pid still
     * terminates this one.
     */
    public static void kill(int pid) {
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    public static boolean isMainProcess(Context context){
        String processName = getCurProcessName(context);
        return !TextUtils.isEmpty(processName) && processName.equals(context.getPackageName());
    }

    public static String getPlayerProcessName(Context context){
        return context.getPackageName() + ":player";
    }

    /**
     * Returns -1 when the process list cannot be read or no process has the player name.
     */
    public static int getPlayerProcessPid(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = null;
        try{
            list = am.getRunningAppProcesses();
        }catch(Exception e){
            Logger.e(TAG,e);
        }
        String playerProName = getPlayerProcessName(context);
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.processName.equals(playerProName)) {
                    return process.pid;
                }
            }
        }
        return -1;
    }

    public static boolean isPlayerProcess(Context context){
        String processName = getCurProcessName(context);
        return !TextUtils.isEmpty(processName) && processName.equals(getPlayerProcessName(context));
    }

    public static String getCurProcessName(Context context) {
        // A null context gives "" without touching the cache.
        if (context == null) {
            return "";
        }

        // Once set, the cached name is returned on every later call, including a name that came
        // from the package-name fallback.
        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }

        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = null;
        try {
            list = am.getRunningAppProcesses();
        } catch (Exception e) {
            Logger.e(TAG,e);
        }
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.pid == pid) {
                    sCurProcessName = process.processName;
                    break;
                }
            }
        }

        // Fall back to /proc, then to the package name
        if (TextUtils.isEmpty(sCurProcessName)) {
            sCurProcessName = getProcessName();
        }

        if (TextUtils.isEmpty(sCurProcessName)) {
            sCurProcessName = context.getPackageName();
        }

        return sCurProcessName;
    }

    private static String getProcessName() {
        try {
            // trim also strips any trailing NUL bytes from cmdline, since it removes every char up
            // to ' '.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Throwable e) {
            Logger.e(TAG,e);
            return null;
        }
    }


}
