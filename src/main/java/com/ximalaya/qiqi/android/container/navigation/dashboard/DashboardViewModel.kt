/*
 * Fetches the home page and the user info over the network with RxJava and keeps the last value
 * handed to onSuccess in a private MutableLiveData for each. A fetched value reaches its onSuccess
 * only when the caller forces it with judgeRefresh, when nothing was stored before, or when it
 * differs from the stored one. Both fetches go through subscribeReportingErrors, which wires up
 * error reporting and registers the subscription in the shared CompositeDisposable. onCleared
 * clears that container, which ends every subscription made here.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.dashboardNeedRefresh
import com.ximalaya.qiqi.android.model.info.HomePageInfo
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class DashboardViewModel : ViewModel() {

    /**
     * Receives each subscription from subscribeReportingErrors as soon as it starts, so clearing
     * it in onCleared also cancels requests still in flight.
     */
    private val disposables = CompositeDisposable()

    /**
     * Baseline for change detection: null until the first delivery, then the last HomePageInfo
     * passed to onSuccess.
     */
    private val homePageInfo: MutableLiveData<HomePageInfo> =
        MutableLiveData<HomePageInfo>()

    /**
     * onPreExecute is only handed to composeForApi. A response whose data is null is dropped, and
     * neither onSuccess nor onError is called for it.
     */
    fun getHomePageInfo(
        judgeRefresh: Boolean,
        onPreExecute: () -> Unit,
        onSuccess: (HomePageInfo) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        NetworkApi.fetchHomePage().attemptGetResponseBody()
            .composeForApi {
                onPreExecute()
            }
            .doOnNext {
                it.data?.let { data -> updateHomePageInfo(judgeRefresh, data, onSuccess) }
            }
            .subscribeReportingErrors(onError)
    }

    /**
     * Last UserInfo passed to onSuccess, compared by equals with each new answer.
     */
    private val userInfo: MutableLiveData<UserInfo> = MutableLiveData<UserInfo>()

    /**
     * Fetches the user's info; as for the home page, a forced or first fetch, or a changed answer,
     * reaches onSuccess.
     */
    fun getUserInfo(
        judgeRefresh: Boolean,
        onSuccess: (UserInfo) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        NetworkApi.fetchUserInfo().attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                // Null data is ignored without any callback, as for the home page.
                it.data?.let { info ->
                    if (judgeRefresh || userInfo.value != info) {
                        userInfo.value = info
                        onSuccess(info)
                    }
                }
            }
            .subscribeReportingErrors(onError)
    }

    /**
     * Subscribes with no consumer; results are handled in the caller's doOnNext. On an error the
     * steps run in order: the error is logged, then passed to onError, then given to
     * HttpExceptionHandler.
     */
    private fun <T> Observable<T>.subscribeReportingErrors(onError: (Throwable) -> Unit) {
        doOnError { throwable ->
            UtilLog.e(TAG, "----onError $throwable")
            onError(throwable)
            HttpExceptionHandler.handleHttpException(throwable)
        }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }

    private fun updateHomePageInfo(
        judgeRefresh: Boolean,
        info: HomePageInfo,
        onSuccess: (HomePageInfo) -> Unit
    ) {
        // A forced refresh or a first fetch stores the value and delivers it without comparing.
        if (judgeRefresh || homePageInfo.value == null) {
            homePageInfo.value = info
            onSuccess(info)
        } else {
            // Otherwise dashboardNeedRefresh decides, comparing the new value with the stored one.
            // An exception from it or from onSuccess is swallowed and onError is not called; if
            // the comparison throws, the stored value stays unchanged.
            runCatching {
                if (dashboardNeedRefresh(info, homePageInfo.value)) {
                    homePageInfo.value = info
                    onSuccess(info)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every registered subscription, so no callback runs after the ViewModel
        // is gone.
        disposables.clear()
    }

    companion object {
        private const val TAG = "DashboardViewModel"
    }

}
