/*
 * Reads the stored record for one resource id. The user data service is not injected, so
 * setUserDataService must be called before the handle runs.
 */
package com.ximalaya.ting.kid.domain.rx.handle.userdata;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.record.Record;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;

import javax.inject.Inject;

public class GetRecord extends UserDataHandle<Record> {

    /**
     * This is null until setResId is called. It is passed to getRecord exactly as held.
     */
    private ResId resId;

    @Inject
    public GetRecord(WorkExecutorProvider workExecutorProvider, ResultSchedulerProvider resultSchedulerProvider) {
        super(workExecutorProvider, resultSchedulerProvider);
    }

    public GetRecord setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    @Override
    protected Record doAction() throws Throwable {
        // userDataService comes from the inherited setter. The constructor never assigns it.
        return userDataService.getRecord(resId);
    }
}
