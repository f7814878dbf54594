/*
 * Report record carrying a plain message string, serialized as-is and answering false to
 * shouldUpload.
 */
package com.ximalaya.ting.android.xmnetmonitor.networkcapture;

import data.BaseModel;

public class NetworkCaptureModel extends BaseModel {

    public String message;

    public NetworkCaptureModel(String message) {
        this.message = message;
    }

    @Override
    public String serialize() {
        try {
            return message;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean shouldUpload() {
        return false;
    }
}
