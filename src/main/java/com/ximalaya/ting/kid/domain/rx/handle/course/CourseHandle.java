/*
 * Base for course handles: it keeps the ContentService that subclasses call from doAction and
 * passes the work executor provider and result scheduler provider unchanged to Handle.
 */
package com.ximalaya.ting.kid.domain.rx.handle.course;

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.Handle;
import com.ximalaya.ting.kid.domain.service.ContentService;

/**
 * 课程相关
 */
public abstract class CourseHandle<R> extends Handle<R> {

    /**
     * Set once by the constructor; subclasses read it directly in doAction.
     */
    protected ContentService contentService;

    public CourseHandle(ContentService contentService,
                        WorkExecutorProvider workExecutorProvider,
                        ResultSchedulerProvider resultSchedulerProvider) {
        super(workExecutorProvider, resultSchedulerProvider);
        this.contentService = contentService;
    }
}
