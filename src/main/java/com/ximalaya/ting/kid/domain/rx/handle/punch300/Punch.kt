/*
 * Injectable punch handle whose action performs a punch through AccountService and returns Unit,
 * since the call gives back no data.
 */
package com.ximalaya.ting.kid.domain.rx.handle.punch300

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.service.AccountService

import javax.inject.Inject

class Punch @Inject constructor(
        accountService: AccountService,
        workExecutorProvider: WorkExecutorProvider,
        resultSchedulerProvider: ResultSchedulerProvider
) : PunchHandle<Unit>(accountService, workExecutorProvider, resultSchedulerProvider) {

    /**
     * The block body yields Unit, which matches the PunchHandle<Unit> type argument.
     */
    override fun doAction() {
        accountService.punch()
    }
}
