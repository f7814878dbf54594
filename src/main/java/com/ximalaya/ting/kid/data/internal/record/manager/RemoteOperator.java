package com.ximalaya.ting.kid.data.internal.record.manager;

import com.ximalaya.ting.kid.data.internal.record.RecordHandle;

/** Keeps records on the backend; bound to the local store it mirrors. */
public abstract class RemoteOperator implements RecordHandle {

    protected LocalOperator localOperator;

    public void bind(LocalOperator localOperator) {
        this.localOperator = localOperator;
    }
}
