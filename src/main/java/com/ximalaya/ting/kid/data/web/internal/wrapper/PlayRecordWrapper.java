package com.ximalaya.ting.kid.data.web.internal.wrapper;

/** One play record as it is sent to the backend; language is 0 for Chinese, 1 otherwise. */
public class PlayRecordWrapper {

    public long itemId;
    public long trackId;
    public long recordId;
    public int type;
    public int trackIndex;
    public String trackTitle;
    public int length;
    public int breakSecond;
    public long startedAt;
    public long endedAt;
    public long language;
}
