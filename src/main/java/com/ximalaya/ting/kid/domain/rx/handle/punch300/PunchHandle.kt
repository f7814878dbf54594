/*
 * Abstract base for punch handles. It passes the two scheduling providers to Handle and gives
 * subclasses the AccountService as a protected field.
 */
package com.ximalaya.ting.kid.domain.rx.handle.punch300

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.rx.handle.Handle
import com.ximalaya.ting.kid.domain.service.AccountService

abstract class PunchHandle<R>(
        accountService: AccountService,
        workExecutorProvider: WorkExecutorProvider,
        resultSchedulerProvider: ResultSchedulerProvider
) : Handle<R>(workExecutorProvider, resultSchedulerProvider) {

    /**
     * Declared var, so a subclass can replace the service after construction; Punch and
     * GetPunchState read it inside doAction.
     */
    protected var accountService: AccountService = accountService
}
