/*
 * Fetches one example unit item: setResId stores the id and doAction returns
 * ContentService.getExampleItemInfo for it.
 */
package com.ximalaya.ting.kid.domain.rx.handle.example;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.example.ExampleUnitItem;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetExampleItemInfo extends ExampleHandle<ExampleUnitItem> {

    /**
     * Null until setResId runs; it is kept for every later run of this instance.
     */
    private ResId resId;

    @Inject
    public GetExampleItemInfo(ContentService service, WorkExecutorProvider workExecutorProvider, ResultSchedulerProvider resultSchedulerProvider) {
        super(service, workExecutorProvider, resultSchedulerProvider);
    }

    public GetExampleItemInfo setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    @Override
    protected ExampleUnitItem doAction() throws Throwable {
        return contentService.getExampleItemInfo(resId);
    }
}
