/*
 * Fetches an unpaged list of a user's courses: setUserId stores the user and doAction returns
 * ContentService.getUserCourseSummary for it, with no PagingRequest involved, unlike
 * GetUserCourses.
 */
package com.ximalaya.ting.kid.domain.rx.handle.course;

import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.model.course.UserCourse;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import java.util.List;

import javax.inject.Inject;

/**
 * 获取正在学习和已完成课程列表
 * {@link UserCourse}
 */
public class GetUserCourseSummary extends CourseHandle<List<UserCourse>> {

    /**
     * Null until setUserId runs; doAction forwards it without checking.
     */
    private UserId userId;

    @Inject
    public GetUserCourseSummary(ContentService contentService,
                                WorkExecutorProvider workExecutorProvider,
                                ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    /**
     * Returns this for chaining, and the id stays set for later runs of the same instance.
     */
    public GetUserCourseSummary setUserId(UserId userId) {
        this.userId = userId;
        return this;
    }

    @Override
    protected List<UserCourse> doAction() throws Throwable {
        return contentService.getUserCourseSummary(userId);
    }
}
