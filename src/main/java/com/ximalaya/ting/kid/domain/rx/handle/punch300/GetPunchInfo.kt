/*
 * Injectable handle that returns the PunchInfo for one entry id. Unlike the other punch handles,
 * it extends Handle directly and keeps its own private AccountService reference.
 */
package com.ximalaya.ting.kid.domain.rx.handle.punch300

import com.ximalaya.ting.kid.domain.model.userdata.PunchInfo
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.rx.handle.Handle
import com.ximalaya.ting.kid.domain.service.AccountService

import javax.inject.Inject

class GetPunchInfo @Inject constructor(
        private val accountService: AccountService,
        workExecutorProvider: WorkExecutorProvider,
        resultSchedulerProvider: ResultSchedulerProvider
): Handle<PunchInfo>(workExecutorProvider, resultSchedulerProvider) {

    /**
     * Set this before the handle runs, because the default 0 is sent to the service unchanged.
     */
    var entryId: Long = 0

    override fun doAction(): PunchInfo {
        return accountService.getPunchInfo(entryId)
    }
}
