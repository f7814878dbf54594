package com.ximalaya.ting.kid.data.web.internal.wrapper;

import java.util.List;

/** The body that uploads play records of one account and child. */
public class BulkPlayRecord {

    public long uid;
    public long babyId;
    public List<PlayRecordWrapper> recordList;
}
