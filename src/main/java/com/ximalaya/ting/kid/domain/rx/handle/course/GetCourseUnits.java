/*
 * Loads one page of units for a course resource through ContentService.getCourseUnits, and extends
 * ContentHandle rather than CourseHandle. Callers set resId and optionally a PagingRequest. fork
 * builds a new handle holding the same resId and PagingRequest references.
 */
package com.ximalaya.ting.kid.domain.rx.handle.course;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingRequest;
import com.ximalaya.ting.kid.domain.model.course.CourseUnit;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.content.ContentHandle;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

/**
 * 获取课程Unit
 */
public class GetCourseUnits extends ContentHandle<PagingData<CourseUnit>> {

    private ResId resId;
    private PagingRequest pagingRequest;

    @Inject
    public GetCourseUnits(ContentService contentService,
                          WorkExecutorProvider workExecutorProvider,
                          ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
        // A default request, so doAction still sends a paging object when setPagingRequest is
        // never called.
        pagingRequest = new PagingRequest();
    }

    public GetCourseUnits setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    public GetCourseUnits setPagingRequest(PagingRequest pagingRequest) {
        this.pagingRequest = pagingRequest;
        return this;
    }

    public ResId getResId() {
        return resId;
    }

    /**
     * Returns the stored instance itself, not a copy, so it is the same object doAction will pass.
     */
    public PagingRequest getPagingRequest() {
        return pagingRequest;
    }

    @Override
    protected PagingData<CourseUnit> doAction() throws Throwable {
        return contentService.getCourseUnits(resId, pagingRequest);
    }

    /**
     * The new handle reuses this handle's providers and service and points at the same
     * PagingRequest object, so any change made to that object through either handle is seen by
     * both.
     */
    public GetCourseUnits fork() {
        return new GetCourseUnits(contentService, workExecutorProvider, resultSchedulerProvider)
                .setResId(resId)
                .setPagingRequest(pagingRequest);
    }

}
