package com.ximalaya.ting.android.mm.model;

import android.os.Debug;
import android.os.SystemClock;

/**
 * One memory sample of this process, taken when it is made: the Java heap's limit and use and the
 * native heap in bytes, the total PSS in KB, and how long the sample took in milliseconds.
 */
public class MemData {

    private final long dvmHeapMax;
    private final long dvmHeapUsed;
    private final long nativeHeapSize;
    private final long totalPss;
    private final long duration;

    public MemData() {
        long start = SystemClock.uptimeMillis();
        Runtime runtime = Runtime.getRuntime();
        dvmHeapMax = runtime.maxMemory();
        dvmHeapUsed = runtime.totalMemory() - runtime.freeMemory();
        nativeHeapSize = Debug.getNativeHeapSize();
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        totalPss = info.getTotalPss();
        duration = SystemClock.uptimeMillis() - start;
    }

    public long getDvmHeapMax() {
        return dvmHeapMax;
    }

    public long getDvmHeapUsed() {
        return dvmHeapUsed;
    }

    public long getNativeHeapSize() {
        return nativeHeapSize;
    }

    public long getTotalPss() {
        return totalPss;
    }

    public long getDuration() {
        return duration;
    }
}
