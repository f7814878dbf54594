/*
 * Wraps two avatar-frame network calls and reports each result through callbacks the caller passes
 * in, rather than through LiveData. One call submits a chosen frame id and the other fetches the
 * frame list. Each call runs onPreFetch when it subscribes, then either onSuccess or onError. Only
 * the list fetch adds its subscription to the shared CompositeDisposable that onCleared clears.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.info.AvatarFrameBean
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class AvatarFrameViewModel : ViewModel() {
    var curAvatarFrame: Int = 0

    private val disposables = CompositeDisposable()

    fun avatarFramePick(
        curAvatarFrameId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
        onPreFetch: () -> Unit
    ) {
        NetworkApi.submitQqxAction(curAvatarFrameId)
            .attemptGetResponseBody()
            .composeForApi(doOnSubscribe = {
                onPreFetch()
            })
            .doOnNext {
                // A body whose isRight() is false passes its own message to onError instead of
                // failing the stream.
                if (it.isRight()) {
                    onSuccess()
                } else {
                    onError(it.message)
                }
            }
            .doOnError {
                // A stream error without a message reaches onError as an empty string.
                onError(it.message ?: "")
            }
            .subscribe()
    }

    fun getAvatarFrameList(
        onSuccess: (ArrayList<AvatarFrameBean>) -> Unit,
        onError: () -> Unit,
        onPreFetch: () -> Unit
    ) {
        NetworkApi.fetchAvatarFrames()
            .attemptGetResponseBody()
            .composeForApi(doOnSubscribe = {
                onPreFetch()
            })
            .doOnNext {
                // A list that is present but empty goes to onError, not to onSuccess.
                if (null != it.data && it.data!!.isEmpty()) {
                    onError()
                } else {
                    onSuccess(it.data!!)
                }
            }
            .doOnError {
                onError()
            }
            .doOnSubscribe {
                // The subscription is registered here so that onCleared can dispose it if the
                // ViewModel is cleared mid-request.
                it.addTo(disposables)
            }
            .subscribe()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    companion object
}
