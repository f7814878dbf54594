package com.ximalaya.ting.kid.data.internal.record;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.record.Record;

import java.util.List;

/** Stores the progress records of resources (such as picture books), keyed by ResId. */
public interface RecordHandle {

    void put(Record record);

    Record get(ResId resId);

    void remove(ResId resId);

    void remove(List<ResId> resIds);

    void clear();

    void release();
}
