/*
 * Fetches the quiz for one resource: setResId stores the id, and doAction, overriding Handle's
 * hook, returns ContentService.getQuiz for it.
 */
package com.ximalaya.ting.kid.domain.rx.handle.course;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.course.Quiz;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetQuiz extends CourseHandle<Quiz> {

    /**
     * Null until setResId is called; the same id is reused on every later run of this instance
     * until it is replaced.
     */
    private ResId resId;

    @Inject
    public GetQuiz(ContentService contentService,
                          WorkExecutorProvider workExecutorProvider,
                          ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    public GetQuiz setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    @Override
    protected Quiz doAction() throws Throwable {
        return contentService.getQuiz(resId);
    }
}
