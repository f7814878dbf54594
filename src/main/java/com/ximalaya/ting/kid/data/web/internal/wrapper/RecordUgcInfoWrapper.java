package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.record.RecordUgcInfo;

/** A read record and the recordings made for it. */
public class RecordUgcInfoWrapper extends BaseWrapper<RecordUgcInfo> {
}
