/*
 * Base for handles whose doAction works through an AccountService. It only stores that service;
 * the executor and scheduler providers go to Handle, which runs the work and delivers the results.
 */
package com.ximalaya.ting.kid.domain.rx.handle.account;

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.Handle;
import com.ximalaya.ting.kid.domain.service.AccountService;

public abstract class AccountHandle<R> extends Handle<R> {

    protected AccountService accountService;

    public AccountHandle(AccountService accountService,
                         WorkExecutorProvider workExecutorProvider,
                         ResultSchedulerProvider resultSchedulerProvider) {
        super(workExecutorProvider, resultSchedulerProvider);
        this.accountService = accountService;
    }

}
