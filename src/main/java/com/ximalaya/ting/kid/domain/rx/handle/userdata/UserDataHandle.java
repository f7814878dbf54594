/*
 * Base class for handles that work on one child's user data. Its UserDataService is given by
 * setter rather than by injection, so the caller decides whose data it reaches.
 */
package com.ximalaya.ting.kid.domain.rx.handle.userdata;

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.Handle;
import com.ximalaya.ting.kid.domain.service.UserDataService;

public abstract class UserDataHandle<R> extends Handle<R> {

    protected UserDataService userDataService;

    public UserDataHandle(WorkExecutorProvider workExecutorProvider, ResultSchedulerProvider resultSchedulerProvider) {
        super(workExecutorProvider, resultSchedulerProvider);
    }

    /**
     * The return type is UserDataHandle rather than the subclass, so subclass setters such as
     * setResId must come before this call in a chain.
     */
    public UserDataHandle<R> setUserDataService(UserDataService userDataService) {
        this.userDataService = userDataService;
        return this;
    }
}
