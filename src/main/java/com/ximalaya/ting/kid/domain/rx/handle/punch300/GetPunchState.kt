/*
 * Injectable punch handle that reads the current punch state, an Int, through the accountService
 * field inherited from PunchHandle.
 */
package com.ximalaya.ting.kid.domain.rx.handle.punch300

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.service.AccountService

import javax.inject.Inject

class GetPunchState @Inject constructor(
        accountService: AccountService,
        workExecutorProvider: WorkExecutorProvider,
        resultSchedulerProvider: ResultSchedulerProvider
) : PunchHandle<Int>(accountService, workExecutorProvider, resultSchedulerProvider) {

    /**
     * No mapping happens here, so the raw integer from the service is returned.
     */
    override fun doAction(): Int {
        return accountService.punchState
    }
}
