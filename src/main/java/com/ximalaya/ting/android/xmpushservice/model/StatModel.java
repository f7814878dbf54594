package com.ximalaya.ting.android.xmpushservice.model;

import java.util.Objects;

/**
 * A push receive stat waiting to be reported (kept as JSON by PushStat); equal by its fields, so
 * a replayed record removes the stored one.
 */
public class StatModel {
    public String mMsgId;
    public String provider;
    public String recSrc;
    public String recTrack;
    public String url;
    public long sendTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatModel)) return false;
        StatModel that = (StatModel) o;
        return sendTime == that.sendTime && Objects.equals(mMsgId, that.mMsgId)
                && Objects.equals(provider, that.provider) && Objects.equals(recSrc, that.recSrc)
                && Objects.equals(recTrack, that.recTrack) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMsgId, provider, recSrc, recTrack, url, sendTime);
    }
}
