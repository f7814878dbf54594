/*
 * Loads the fast-read data for one book through NetworkApi, publishes the response's data object
 * in infoLiveData, and reports progress through three callbacks supplied by the caller. Each
 * request's subscription is collected in a CompositeDisposable, which is cleared when the
 * ViewModel is cleared. payStatus is computed from the latest published info. The other mutable
 * fields carry no logic here.
 */
package com.ximalaya.qiqi.android.container.read

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.container.navigation.extend.land.RefreshType
import com.ximalaya.qiqi.android.model.info.FastReadBean
import com.ximalaya.qiqi.android.model.info.FastReadInfo
import com.ximalaya.qiqi.android.network.NetworkApi

class FastReadViewModel : ViewModel() {
    val infoLiveData = MutableLiveData<FastReadInfo>()

    var currentBean: FastReadBean? = null
    var readBean: FastReadBean? = null

    var position: Int? = null
    var refreshType: RefreshType = RefreshType.REFRESH_ALL

    /**
     * Yields "2" only when the published info says hasPay is true; no info yet, or a null or false
     * flag, yields "1".
     */
    val payStatus: String
        get() = if (infoLiveData.value?.hasPay == true) {
            "2"
        } else {
            "1"
        }

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * onPreExecute is handed to composeForApi. onSuccess fires after infoLiveData has been
     * updated. onError fires either when the body has no data or when the stream fails.
     */
    fun queryBookList(
        bookId: String?,
        onPreExecute: () -> Unit,
        onError: () -> Unit,
        onSuccess: () -> Unit
    ) {
        NetworkApi.fetchFastRead(bookId)
            .attemptGetResponseBody()
            .composeForApi { onPreExecute() }
            .doOnNext {
                // A response whose data is null publishes nothing, so infoLiveData keeps its
                // previous value.
                it.data?.let { data ->
                    infoLiveData.value = data
                    onSuccess()
                } ?: onError()
            }
            .doOnError {
                UtilLog.e("FastReadViewModel", "----onError $it")
                onError()
            }
            .doOnSubscribe { disposable ->
                disposable.addTo(disposables)
            }
            .subscribe()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    companion object
}
