/*
 * Builds one memory snapshot for reporting from a MemData, adding the current process name and a
 * start and end time. serialize writes every public field to JSON with Gson.
 */
package com.ximalaya.ting.android.mm.model;

import com.google.gson.Gson;

import apm.framework.shared.core.memory.process.ProcessHelper;
import apm.framework.shared.core.module.model.BaseModel;

public class MemInfo extends BaseModel {
    public String processName;
    public long maxHeap;
    public long usedHeap;
    public long offHeap;
    public long totalPss;

    public long duration;

    public long timeStart;
    public long timeEnd;

    public MemInfo() {
    }

    @Override
    public String serialize() {
        return new Gson().toJson(this);
    }

    public MemInfo(MemData memData, long dumpTime) {
        processName = ProcessHelper.getCurrentProcessName();
        duration = memData.getDuration();
        timeStart = dumpTime;
        // timeEnd is read when the object is built, so timeEnd minus timeStart is how long after
        // the dump this record was made.
        timeEnd=System.currentTimeMillis();
        maxHeap = memData.getDvmHeapMax();
        usedHeap = memData.getDvmHeapUsed();
        offHeap = memData.getNativeHeapSize();
        totalPss = memData.getTotalPss();
    }

}
