package com.ximalaya.ting.kid.data.web.internal.wrapper;

import java.util.List;

/** The body that deletes play records: whose they are and which albums. */
public class BriefRecordsWrapper {

    public long uid;
    public long babyId;
    public int offLineSign;
    public List<BriefRecordWrapper> albumIdList;

    public static class BriefRecordWrapper {
        public long itemId;
        public long trackId;
        public int type;
    }
}
