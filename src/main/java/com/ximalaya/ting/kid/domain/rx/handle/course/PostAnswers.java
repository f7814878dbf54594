/*
 * Submits a user's answers for one quiz resource together with a count of right answers, and
 * returns the Quiz.Answers that ContentService.postAnswers produces. Callers fill all four values
 * through chained setters before the run.
 */
package com.ximalaya.ting.kid.domain.rx.handle.course;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.model.course.Quiz;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import java.util.List;

import javax.inject.Inject;

public class PostAnswers extends CourseHandle<Quiz.Answers> {

    private ResId resId;
    private UserId userId;
    /**
     * The list reference is stored as given, so changes made to that list before doAction runs are
     * part of what is posted.
     */
    private List<Quiz.Answers.Answer> answers;
    /**
     * Set separately and not derived from the answers list here; if setRightCount is never called,
     * 0 is sent.
     */
    private int rightCount;

    @Inject
    public PostAnswers(ContentService contentService,
                      WorkExecutorProvider workExecutorProvider,
                      ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    public PostAnswers setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    public PostAnswers setUserId(UserId userId) {
        this.userId = userId;
        return this;
    }

    public PostAnswers setAnswers(List<Quiz.Answers.Answer> answers) {
        this.answers = answers;
        return this;
    }

    public PostAnswers setRightCount(int rightCount) {
        this.rightCount = rightCount;
        return this;
    }

    @Override
    protected Quiz.Answers doAction() throws Throwable {
        // rightCount comes before answers in the service call, unlike the setter order.
        return contentService.postAnswers(resId, userId, rightCount, answers);
    }
}
