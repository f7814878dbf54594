/*
 * Loads the live lesson list for the product, class and grade held in its three id fields, and
 * reports room playback for the signed-in user. Both requests are RxJava chains that pass results
 * to caller-supplied callbacks. Every subscription joins one CompositeDisposable, which is cleared
 * in onCleared so callbacks stop once the ViewModel is gone. The id fields must be set before
 * queryLiveLessonList is called.
 */
package com.ximalaya.qiqi.android.container.live

import account2.AccountManager
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.info.LiveLessonListInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class LiveLessonListViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    var productId: String? = ""
    var classId: String? = ""
    var gradeId: String? = ""
    var loadable: Boolean = true
    var lessonListInfo: LiveLessonListInfo? = null

    fun queryLiveLessonList(onSuccess: (LiveLessonListInfo) -> Unit, onError: (Throwable?) -> Unit) {
        NetworkApi.fetchLiveLessons(productId, classId, gradeId)
                .attemptGetResponseBody()
                .composeForApi()
                .doOnNext {
                    UtilLog.d(TAG, "getLiveLessonList $it")
                    // The cached info is overwritten on every response, even with null.
                    lessonListInfo = it?.data
                    // onSuccess returns Unit, so the elvis branch runs only when the response or
                    // its data is null, and then onError gets null instead of a Throwable.
                    it?.data?.let(onSuccess) ?: onError(null)
                }
                .doOnError {
                    UtilLog.d(TAG, "getLiveLessonList $this")
                    onError(it)
                }
                .doOnSubscribe {
                    it.addTo(disposables)
                }
                .subscribe({}, {})
    }

    fun reportPlayback(roomId: String, onSuccess: () -> Unit) {
        val account = AccountManager.getInstance().getCurrentAccount()
        // With no current account or id, the request is still sent with an empty user id.
        val userId = account?.id?.toString() ?: ""
        NetworkApi.fetchRoomUser(roomId,userId)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                onSuccess.invoke()
            }
            .doOnError {
            }
            .doOnSubscribe {
                it.addTo(disposables)
            }
            .subscribe({}, {})
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    companion object {
        private const val TAG = "LiveLessonListViewModel"
    }
}
