/*
 * Flow handle that passes every list delivered to its condition-reached punch-info observer to
 * emit. One observer object is registered by onPostExecute and removed by onRelease. Nothing is
 * fetched on demand, so values arrive only when AccountService calls the observer.
 */
package com.ximalaya.ting.kid.domain.rx.handle.punch300

import com.ximalaya.ting.kid.domain.model.userdata.PunchInfo
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.rx.handle.FlowHandle
import com.ximalaya.ting.kid.domain.service.AccountService

import javax.inject.Inject

class ObserveConditionReachedPunchInfoItems @Inject constructor(
    private val accountService: AccountService,
    workExecutorProvider: WorkExecutorProvider,
    resultSchedulerProvider: ResultSchedulerProvider
) : FlowHandle<List<PunchInfo>>(workExecutorProvider, resultSchedulerProvider) {

    /**
     * Kept as one instance for the handle's lifetime, so each remove call targets the same object
     * that was added.
     */
    private val observer = object : AccountService.ConditionReachedPunchInfoObserver {
        override fun onConditionReachedPunchInfoChanged(molds: List<PunchInfo>) {
            emit(molds)
        }
    }

    override fun onPostExecute() {
        resetObserver()
    }

    /**
     * Removing first means a repeated call re-registers the same observer instead of adding it on
     * top of the earlier registration.
     */
    private fun resetObserver() {
        accountService.removeConditionReachedPunchInfoObserver(observer)
        accountService.addConditionReachedPunchInfoObserver(observer)
    }

    override fun onRelease() {
        accountService.removeConditionReachedPunchInfoObserver(observer)
    }
}
