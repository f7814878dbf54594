package com.ximalaya.ting.android.opensdk.model.live.radio;

/**
 * A live radio station as kept in play history, found again by its id.
 */
public class Radio {
    private long dataId;
    private String radioName;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }
}
