/*
 * Fetches the AgePageView list from the content service. It takes no parameters, so each execute
 * issues the same request. The list arrives on the result scheduler through the success callback,
 * or as null if the service returns null.
 */
package com.ximalaya.ting.kid.domain.rx.handle.content;

import com.ximalaya.ting.kid.domain.model.column.AgePageView;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import java.util.List;

import javax.inject.Inject;

public class GetAgePageViewList extends ContentHandle<List<AgePageView>> {

    @Inject
    public GetAgePageViewList(ContentService contentService,
                              WorkExecutorProvider workExecutorProvider,
                              ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    @Override
    protected List<AgePageView> doAction() throws Throwable {
        return contentService.getAgePageViewList();
    }
}
