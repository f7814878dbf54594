package com.albera.xmdisney.module;

import android.os.Process;
import android.os.SystemClock;

/**
 * The app process's CPU use, in percent of all cores, since the previous call (since the process
 * started on the first call).
 */
public final class CpuUtils {
    private static long lastCpuTime = 0;
    private static long lastWallTime = -1;

    private CpuUtils() {
    }

    public static synchronized double getCpuUsage() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        long wallSpan = lastWallTime < 0 ? wallTime - Process.getStartElapsedRealtime() : wallTime - lastWallTime;
        long cpuSpan = cpuTime - lastCpuTime;
        lastCpuTime = cpuTime;
        lastWallTime = wallTime;
        if (wallSpan <= 0) {
            return 0;
        }
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        return Math.min(100.0, cpuSpan * 100.0 / wallSpan / cores);
    }
}
