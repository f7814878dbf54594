package com.ximalaya.ting.android.opensdk.model.history;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

/**
 * One play history entry: a track (by id) or a radio, with the time it was last played.
 */
public class HistoryModel {
    private long trackId;
    private Radio radio;
    private long updateAt;

    public boolean isRadio() {
        return radio != null;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }
}
