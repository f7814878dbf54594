/*
 * Loads one page of a user's courses, with a boolean flag forwarded as the ongoing argument.
 * Callers set the user, the flag and optionally a PagingRequest, then doAction calls
 * ContentService.getUserCourses with them.
 */
package com.ximalaya.ting.kid.domain.rx.handle.course;

import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingRequest;
import com.ximalaya.ting.kid.domain.model.course.UserCourse;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetUserCourses extends CourseHandle<PagingData<UserCourse>> {

    private UserId userId;
    /**
     * Defaults to false, so a caller who never calls setOngoing sends false.
     */
    private boolean isOngoing;
    private PagingRequest pagingRequest;

    @Inject
    public GetUserCourses(ContentService contentService,
                          WorkExecutorProvider workExecutorProvider,
                          ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
        // A default paging object, so doAction has one even when setPagingRequest is never called.
        pagingRequest = new PagingRequest();
    }

    public GetUserCourses setUserId(UserId userId) {
        this.userId = userId;
        return this;
    }

    public GetUserCourses setOngoing(boolean ongoing) {
        isOngoing = ongoing;
        return this;
    }

    public GetUserCourses setPagingRequest(PagingRequest pagingRequest) {
        this.pagingRequest = pagingRequest;
        return this;
    }

    public PagingRequest getPagingRequest() {
        return pagingRequest;
    }

    @Override
    protected PagingData<UserCourse> doAction() throws Throwable {
        // The argument order here is userId, pagingRequest, isOngoing, which differs from the
        // field order; keep it matched to the service signature.
        return contentService.getUserCourses(userId, pagingRequest, isOngoing);
    }
}
