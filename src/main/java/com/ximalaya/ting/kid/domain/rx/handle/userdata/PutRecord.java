/*
 * Stores a record through the user data service and returns the same record as the result, so the
 * caller gets back the value it saved.
 */
package com.ximalaya.ting.kid.domain.rx.handle.userdata;

import com.ximalaya.ting.kid.domain.model.record.Record;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;

import javax.inject.Inject;

public class PutRecord extends UserDataHandle<Record> {

    private Record record;

    @Inject
    public PutRecord(WorkExecutorProvider workExecutorProvider, ResultSchedulerProvider resultSchedulerProvider) {
        super(workExecutorProvider, resultSchedulerProvider);
    }

    public PutRecord setRecord(Record record) {
        this.record = record;
        return this;
    }

    @Override
    protected Record doAction() throws Throwable {
        // The result is the record that was passed in, not anything from the service. If putRecord
        // throws, the failure leaves doAction and nothing is returned.
        userDataService.putRecord(record);
        return record;
    }

}
