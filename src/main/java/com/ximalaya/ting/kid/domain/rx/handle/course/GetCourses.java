/*
 * Loads one page of courses for an age group. setAgeGroup and setPagingRequest fill the query, and
 * doAction hands both to ContentService.getCourses and returns the page it gives back.
 */
package com.ximalaya.ting.kid.domain.rx.handle.course;

import com.ximalaya.ting.kid.data.model.account.AgeGroup;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingRequest;
import com.ximalaya.ting.kid.domain.model.course.Course;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

/**
 * 获取课程
 */
public class GetCourses extends CourseHandle<PagingData<Course>> {

    /**
     * Null until setAgeGroup runs; doAction passes it on unchanged.
     */
    private AgeGroup ageGroup;
    private PagingRequest pagingRequest;

    @Inject
    public GetCourses(ContentService contentService,
                          WorkExecutorProvider workExecutorProvider,
                          ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
        // A fresh PagingRequest is the default, so a caller that only sets the age group still
        // sends a paging object.
        pagingRequest = new PagingRequest();
    }

    public GetCourses setAgeGroup(AgeGroup ageGroup) {
        this.ageGroup = ageGroup;
        return this;
    }

    public GetCourses setPagingRequest(PagingRequest pagingRequest) {
        this.pagingRequest = pagingRequest;
        return this;
    }

    /**
     * Returns the stored object itself, the one doAction will send.
     */
    public PagingRequest getPagingRequest() {
        return pagingRequest;
    }

    @Override
    protected PagingData<Course> doAction() throws Throwable {
        return contentService.getCourses(ageGroup, pagingRequest);
    }

}
