/*
 * Fetches land data, icon lists, new-user retain info and reports through NetworkApi, and passes
 * results to the screen via landInfoLiveData or callbacks. Each query builds the same chain: the
 * request, attemptGetResponseBody, composeForApi, then doOnNext treats null data as an error,
 * doOnError logs and calls onError, and doOnSubscribe hands the subscription to addTo with the
 * shared disposables. onCleared disposes that set when the ViewModel ends. queryWeiQiList reads
 * subjectType from the property, so it must be set first.
 */
package com.ximalaya.qiqi.android.container.weiqi

import account2.AccountManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.container.navigation.extend.land.RefreshType
import com.ximalaya.qiqi.android.model.info.NewUserRetainInfo
import com.ximalaya.qiqi.android.model.info.WeiQiIconBean
import com.ximalaya.qiqi.android.model.info.WeiQiLandInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class WeiQiLandViewModel : ViewModel() {

    /**
     * Holds the subscriptions started by every query method so onCleared can end them together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    var refreshType = RefreshType.REFRESH_ALL

    /**
     * Updated only by queryWeiQiList; keeps its old value when the response has null data or
     * fails.
     */
    val landInfoLiveData = MutableLiveData<WeiQiLandInfo>()

    /**
     * Empty until a caller sets it, and read by queryWeiQiList as the request subject.
     */
    var subjectType: String = ""
    var extraInfo: String = ""
    var iconResId: Int = com.ximalaya.qiqi.android.R.drawable.srp_gyb

    fun queryWeiQiList(
        minId: String?,
        onPreExecute: () -> Unit,
        onError: () -> Unit
    ) {
        // minId may be null and goes to the request unchanged; onPreExecute is passed to
        // composeForApi instead of being called here.
        NetworkApi.fetchWeiQiLand(subjectType, minId)
            .attemptGetResponseBody()
            .composeForApi {
                onPreExecute.invoke()
            }
            .doOnNext {
                val info = it.data
                if (info != null) {
                    // LiveData setValue must run on the main thread, so this expects the emission
                    // to arrive there.
                    landInfoLiveData.value = info
                } else {
                    onError.invoke()
                }
            }.doOnError {
                UtilLog.e("WeiQiLandViewModel", "----onError $it")
                onError.invoke()
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    fun queryResourceLocationList(
        subjectType: String,
        onSuccess: (List<WeiQiIconBean>) -> Unit,
        onError: () -> Unit
    ) {
        // Uses the subjectType parameter, which shadows the property of the same name.
        NetworkApi.fetchWeiQiIcons(subjectType)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                val list = it.data
                if (list != null) {
                    onSuccess.invoke(list)
                } else {
                    onError.invoke()
                }
            }.doOnError {
                UtilLog.e("WeiQiLandViewModel", "----onError $it")
                onError.invoke()
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    fun queryNewcomerRetainPopup(
        businessType: String,
        onSuccess: (NewUserRetainInfo) -> Unit,
        onError: () -> Unit
    ) {
        NetworkApi.fetchNewUserRetain(businessType)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                val data = it.data
                if (data != null) {
                    onSuccess.invoke(data)
                } else {
                    onError.invoke()
                }
            }.doOnError {
                UtilLog.e("WeiQiLandViewModel", "----onError $it")
                onError.invoke()
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    fun reportInfo(type: String) {
        val account = AccountManager.getInstance().getCurrentAccount()
        // With no current account, no report is sent and the caller gets no signal.
        account ?: return
        NetworkApi.fetchReportInfo(
            userId = account.id.toString(),
            configType = type
        )
            .attemptGetResponseBody()
            .composeForApi()
            .doOnError {
                UtilLog.e("WeiQiLandViewModel", it)
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    override fun onCleared() {
        // Ends pending requests so their callbacks do not fire after the ViewModel is gone.
        disposables.dispose()
        super.onCleared()
    }

    companion object

}
