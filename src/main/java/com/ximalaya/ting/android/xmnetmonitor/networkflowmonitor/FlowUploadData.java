/*
 * Upload record with system and statistics traffic data plus start and end times, serialized as a
 * whole to JSON by Gson.
 */
package com.ximalaya.ting.android.xmnetmonitor.networkflowmonitor;

import com.google.gson.Gson;

import upload.BaseUploadData;

public class FlowUploadData extends BaseUploadData {

    public FlowData system;
    public FlowData statistics;
    public long timeStart;
    public long timeEnd;

    @Override
    public boolean fullSampling() {
        return true;
    }

    @Override
    public String serialize() {
        return new Gson().toJson(this);
    }
}
