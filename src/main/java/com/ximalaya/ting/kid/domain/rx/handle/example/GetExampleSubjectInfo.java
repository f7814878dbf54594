/*
 * Fetches the example subject for one resource: setResId stores the id and doAction returns
 * ContentService.getExampleSubjectInfo for it.
 */
package com.ximalaya.ting.kid.domain.rx.handle.example;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.example.ExampleSubject;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetExampleSubjectInfo extends ExampleHandle<ExampleSubject> {

    /**
     * Null until setResId is called; doAction forwards whatever is stored, with no check.
     */
    private ResId resId;

    @Inject
    public GetExampleSubjectInfo(ContentService contentService,
                                 WorkExecutorProvider workExecutorProvider,
                                 ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    /**
     * Returns this so the handle can be built and configured in one chained expression.
     */
    public GetExampleSubjectInfo setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    @Override
    protected ExampleSubject doAction() throws Throwable {
        return contentService.getExampleSubjectInfo(resId);
    }
}
