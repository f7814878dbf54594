/*
 * Resolves where a scanned code should lead by calling two APIs and reporting the outcome through
 * the caller's callbacks rather than observable state. Each method turns its call into a
 * response-body stream and passes onPreExecute to composeForApi. It then reports the data to
 * onSuccess or onError in doOnNext and doOnError. Each subscription is added to disposables when
 * it starts, so onCleared disposes any request still running and its callbacks stop.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import androidx.lifecycle.ViewModel
import app.common.network.remote.api.Api
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.info.ScanCodeRedirectInfo
import io.reactivex.disposables.CompositeDisposable

class QrCodeViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    fun scanCodeRedirect(
        bookId: String,
        onError: (String) -> Unit,
        onPreExecute: () -> Unit,
        onSuccess: (info: ScanCodeRedirectInfo) -> Unit
    ) {
        val call = Api.SingleWrapper.getScanCodeRedirect(bookId)
        call.attemptGetResponseBody()
            .composeForApi(onPreExecute)
            .doOnNext {
                val redirectInfo = it.data
                // A response without data counts as a failure and is reported with an empty
                // message, the same as a network error.
                if (redirectInfo == null) {
                    onError("")
                } else {
                    onSuccess(redirectInfo)
                }
            }
            .doOnError {
                UtilLog.e("QrCodeViewModel", "----onError $it")
                onError("")
            }
            .doOnSubscribe {
                // Added at subscribe time so onCleared can cancel the request even before it
                // emits.
                it.addTo(disposables)
            }
            .subscribe({}, {})
    }

    fun turnToChooseList(
        isbn: String,
        onError: (String) -> Unit,
        onPreExecute: () -> Unit,
        onSuccess: (articleId: String) -> Unit
    ) {
        val call = Api.SingleWrapper.getBookChooseList(isbn)
        call.attemptGetResponseBody()
            .composeForApi(onPreExecute)
            .doOnNext {
                // Null, empty or whitespace-only data counts as a failure; unlike
                // scanCodeRedirect, the server's message is passed to onError.
                if (it.data.isNullOrBlank()) {
                    onError(it.message)
                } else {
                    onSuccess(it.data)
                }
            }
            .doOnError {
                UtilLog.e("QrCodeViewModel", "----onError $it")
                // Network and parsing errors always give an empty message.
                onError("")
            }
            .doOnSubscribe {
                it.addTo(disposables)
            }
            .subscribe()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
