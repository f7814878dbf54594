/*
 * Loads guidance info and reports account actions through RxJava streams. Each subscription is
 * added to one disposable set as it subscribes, and clearing the view model disposes that set.
 * Guidance data is published through LiveData for observers. Errors from either stream are logged
 * rather than passed to the caller.
 */
package com.ximalaya.qiqi.android.container.guidance.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import account2.AccountManager
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.info.GuidanceInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class GuiDanceViewModel : ViewModel() {
    companion object

    private val disposables = CompositeDisposable()
    val guidanceInfo = MutableLiveData<GuidanceInfo>()
    val booleanData = MutableLiveData<Boolean>()
    val stringData = MutableLiveData<String>()
    val secondStringData = MutableLiveData<String>()

    val _booleanData: MutableLiveData<Boolean>
        get() = booleanData

    val _secondStringData: MutableLiveData<String>
        get() = secondStringData

    val _stringData: MutableLiveData<String>
        get() = stringData

    val _guidanceInfo: MutableLiveData<GuidanceInfo>
        get() = guidanceInfo

    fun loadGuidanceInfo(gameLevelVersion: String) {
        // The response body is extracted and the stream is composed before the side-effect
        // operators run.
        NetworkApi.fetchGuidance(gameLevelVersion)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext { info ->
                UtilLog.d("GuiDanceViewModel", "getGuidanceInfo-> $info")
                // A response with null data leaves the previously published value unchanged.
                info.data?.let {
                    _guidanceInfo.value = it
                }
            }
            .doOnError { e ->
                UtilLog.e("GuiDanceViewModel", e)
            }
            .doOnSubscribe { b ->
                b.addTo(disposables)
            }
            .doOnComplete {
                // Runs only when the stream completes, so an error never marks this trigger
                // condition as finished.
                TriggerManager.finishOneCondition()
            }
            .subscribe({}, {})
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any requests that are still in flight.
        disposables.dispose()
    }

    fun reportInfo(type: String) {
        // Without a signed-in account, no report is sent.
        val account = AccountManager.getInstance().currentAccount ?: return

        NetworkApi.reportAccountAction(account.id.toString(), type)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnError { e ->
                UtilLog.e("GuiDanceViewModel", e)
            }
            .doOnSubscribe { b ->
                b.addTo(disposables)
            }.subscribe({}, {})
    }
}
