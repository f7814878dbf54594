/*
 * Holds the study guidance state in a ViewModel, which the guidance dialog shares at activity
 * scope so that it outlives the dialog: the current step and whether a report reached the server.
 * reportStudyGuidancePopup sends the current account id and a type through RxJava and sets
 * guidanceShown from the outcome. Its subscriptions are collected and cleared in onCleared.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import account2.AccountManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class StudyGuiDanceViewModel : ViewModel() {

    val popupVisible = MutableLiveData<Boolean>()

    var step: Int? = null

    var guidanceShown = false

    private val disposables = CompositeDisposable()

    fun reportStudyGuidancePopup(type: String) {
        val account = AccountManager.getInstance().getCurrentAccount()
        // With no current account, nothing is sent and guidanceShown keeps its value.
        if (account == null) {
            return
        }
        NetworkApi.reportStudyGuidance(account.id.toString(), type)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                guidanceShown = true
            }
            .doOnError {
                UtilLog.e("StudyGuiDanceViewModel", it)
                guidanceShown = false
            }
            .doOnSubscribe {
                // Registering on subscribe lets onCleared dispose a request that is still pending.
                it.addTo(disposables)
            }
            .subscribe({}, {})
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    companion object
}
