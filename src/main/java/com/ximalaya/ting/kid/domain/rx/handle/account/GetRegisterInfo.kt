/*
 * Injectable account handle whose action returns AccountService's registration info as is; it
 * takes no parameters and keeps no state of its own.
 */
package com.ximalaya.ting.kid.domain.rx.handle.account

import com.ximalaya.ting.kid.domain.model.account.RegisterInfo
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.service.AccountService

import javax.inject.Inject

class GetRegisterInfo @Inject constructor(
        accountService: AccountService,
        workExecutorProvider: WorkExecutorProvider,
        resultSchedulerProvider: ResultSchedulerProvider
): AccountHandle<RegisterInfo>(accountService, workExecutorProvider, resultSchedulerProvider) {

    /**
     * Nothing is cached here, so each run reads the service's registerInfo again.
     */
    override fun doAction(): RegisterInfo {
        return accountService.registerInfo
    }
}
