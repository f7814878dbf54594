/*
 * Flow handle that streams PunchInfo changes and errors for one entry id from AccountService. One
 * observer object is registered under the current entryId by onPostExecute. It moves to the new id
 * whenever entryId is set and is removed by onRelease.
 */
package com.ximalaya.ting.kid.domain.rx.handle.punch300

import com.ximalaya.ting.kid.domain.model.userdata.PunchInfo
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.rx.handle.FlowHandle
import com.ximalaya.ting.kid.domain.service.AccountService

import javax.inject.Inject

class ObservePunchInfo @Inject constructor(
    private val accountService: AccountService,
    workExecutorProvider: WorkExecutorProvider,
    resultSchedulerProvider: ResultSchedulerProvider
) : FlowHandle<PunchInfo>(workExecutorProvider, resultSchedulerProvider) {

    /**
     * The setter unregisters the observer from the old id, stores the new one, and registers
     * again; for example, changing 5 to 9 removes it from 5 and adds it to 9. Setting the id
     * registers the observer even before onPostExecute runs.
     */
    var entryId: Long = 0
        set(value) {
            accountService.removePunchInfoObserver(field, observer)
            field = value
            resetObserver()
        }

    private val observer = object : AccountService.PunchInfoObserver {
        override fun onPunchInfoChanged(mold: PunchInfo?) {
            emit(mold)
        }

        // Errors go through the same emit as values, and FlowHandle decides how a Throwable is
        // handled.
        override fun onError(throwable: Throwable?) {
            emit(throwable)
        }

    }

    override fun onPostExecute() {
        resetObserver()
    }

    /**
     * Remove-then-add means calls from both the setter and onPostExecute leave a single
     * registration under entryId.
     */
    private fun resetObserver() {
        accountService.removePunchInfoObserver(entryId, observer)
        accountService.addPunchInfoObserver(entryId, observer)
    }

    override fun onRelease() {
        accountService.removePunchInfoObserver(entryId, observer)
    }
}
