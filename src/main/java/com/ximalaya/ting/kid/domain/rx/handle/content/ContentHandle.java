/*
 * Base for handles that fetch through a ContentService. It keeps the service for subclasses, while
 * Handle supplies threading, cancellation and callback delivery for their doAction.
 */
package com.ximalaya.ting.kid.domain.rx.handle.content;

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.Handle;
import com.ximalaya.ting.kid.domain.service.ContentService;

public abstract class ContentHandle<R> extends Handle<R> {

    protected ContentService contentService;

    public ContentHandle(ContentService contentService,
                         WorkExecutorProvider workExecutorProvider,
                         ResultSchedulerProvider resultSchedulerProvider) {
        super(workExecutorProvider, resultSchedulerProvider);
        this.contentService = contentService;
    }

}
