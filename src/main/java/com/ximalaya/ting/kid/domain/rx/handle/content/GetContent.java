/*
 * Fetches the Content for a resource id set with setResId, by passing that id to
 * contentService.getContent.
 */
package com.ximalaya.ting.kid.domain.rx.handle.content;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.content.Content;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetContent extends ContentHandle<Content> {

    /**
     * Null until setResId is called.
     */
    private ResId resId;

    @Inject
    public GetContent(ContentService contentService,
                      WorkExecutorProvider workExecutorProvider,
                      ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    public GetContent setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    @Override
    protected Content doAction() throws Throwable {
        return contentService.getContent(resId);
    }

    /**
     * Builds a separate handle with the same services and resId but no callbacks or subscription,
     * so it can be executed or cancelled without affecting this one.
     */
    public GetContent fork() {
        return new GetContent(contentService,
                workExecutorProvider,
                resultSchedulerProvider)
                .setResId(resId);
    }

}
