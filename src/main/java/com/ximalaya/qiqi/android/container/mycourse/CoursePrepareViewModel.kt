/*
 * Holds the state of the course preparation screen and runs its two network calls. Both calls
 * build an Rx chain from NetworkApi, register their subscription in a shared CompositeDisposable,
 * and subscribe without handlers. Results come back through LiveData or callbacks. onCleared
 * disposes every registered subscription, so no result is delivered after the owner is gone.
 */
package com.ximalaya.qiqi.android.container.mycourse

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.CardBean
import com.ximalaya.qiqi.android.model.info.CoursePrepareInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class CoursePrepareViewModel : ViewModel() {
    var cardBean: CardBean? = null
    var prepareInfoLiveData: MutableLiveData<CoursePrepareInfo> = MutableLiveData()
    val disposables = CompositeDisposable()
    /**
     * Starts as "1" until the activity overwrites it with the Intent extra, which may be null.
     */
    var businessType: String? = "1"

    /**
     * Fetches preparation info for the given id and posts it to prepareInfoLiveData only when the
     * response carries non-null data; postValue lets this run off the main thread.
     */
    fun getCoursePrepareState(alumId: Long) {
        val p = NetworkApi.fetchCoursePrepare(alumId)
        p.attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                it.data?.let { prepareInfo ->
                    prepareInfoLiveData.postValue(prepareInfo)
                }

            }.doOnError {
            }.doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }

    /**
     * Sends the new level to the server and, on success, replaces the cached user info with a copy
     * that has the new level as its first constructor argument.
     */
    fun updateUserInfo(
        level: String?, onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // A null level, or no cached user info, returns without calling either callback.
        if (level == null) return
        val oldUserInfo = StoreManager.userInfo().value ?: return
        val updatedUserInfo = oldUserInfo.copy(level)

        val p = NetworkApi.updateBabyProfile(level)
        p.attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                // Only ret "0" counts as success; any other value passes the server message to
                // onError, and a stream error passes an empty string.
                if (it.ret == "0") {
                    StoreManager.userInfo().value = updatedUserInfo
                    onSuccess()

                } else {
                    onError(it.message)
                }
            }.doOnError {
                onError("")
            }.doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
