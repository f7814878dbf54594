package com.ximalaya.ting.kid.domain.model.record;

import java.io.Serializable;

/** One recording made for a read record, as the record's detail lists it. */
public class RecordUgcSampleInfo implements Serializable {
}
