/*
 * Injectable account handle that asks AccountService for the age group matching a birthday string
 * set on the handle before it runs.
 */
package com.ximalaya.ting.kid.domain.rx.handle.account

import com.ximalaya.ting.kid.data.model.account.AgeGroup
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.service.AccountService

import javax.inject.Inject

class QueryAgeGroup @Inject constructor(
        accountService: AccountService,
        workExecutorProvider: WorkExecutorProvider,
        resultSchedulerProvider: ResultSchedulerProvider
): AccountHandle<AgeGroup>(accountService, workExecutorProvider, resultSchedulerProvider) {

    /**
     * Must be assigned before doAction, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException; the string is passed on without parsing or checks.
     */
    lateinit var birthday: String

    override fun doAction(): AgeGroup {
        return accountService.queryAgeGroup(birthday)
    }
}
