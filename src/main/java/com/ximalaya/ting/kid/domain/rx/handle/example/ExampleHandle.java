/*
 * Base for the example handles: it keeps the ContentService their doAction methods call and hands
 * the two providers unchanged to Handle, in the same way as CourseHandle.
 */
package com.ximalaya.ting.kid.domain.rx.handle.example;

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.Handle;
import com.ximalaya.ting.kid.domain.service.ContentService;

/**
 * 样例相关
 */
public abstract class ExampleHandle<R> extends Handle<R> {

    /**
     * Set once by the constructor and read by subclasses in doAction.
     */
    protected ContentService contentService;

    public ExampleHandle(ContentService contentService,
                        WorkExecutorProvider workExecutorProvider,
                        ResultSchedulerProvider resultSchedulerProvider) {
        super(workExecutorProvider, resultSchedulerProvider);
        this.contentService = contentService;
    }
}
