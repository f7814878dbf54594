/*
 * Fetches a user's saved answers for one quiz resource. Callers chain setResId and setUserId, then
 * doAction, the hook this class overrides from Handle, forwards both values to
 * ContentService.getAnswers and returns its result.
 */
package com.ximalaya.ting.kid.domain.rx.handle.course;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.model.course.Quiz;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetAnswers extends CourseHandle<Quiz.Answers> {

    /**
     * Both ids stay null until their setters run, and doAction passes them as they are, with no
     * check.
     */
    private ResId resId;
    private UserId userId;

    @Inject
    public GetAnswers(ContentService contentService,
                          WorkExecutorProvider workExecutorProvider,
                          ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    /**
     * Returns this so the setters can be chained; the value stays set for later runs of the same
     * instance.
     */
    public GetAnswers setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    public GetAnswers setUserId(UserId userId) {
        this.userId = userId;
        return this;
    }

    @Override
    protected Quiz.Answers doAction() throws Throwable {
        return contentService.getAnswers(resId, userId);
    }
}
