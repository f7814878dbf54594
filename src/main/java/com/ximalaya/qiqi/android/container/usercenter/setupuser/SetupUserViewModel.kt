package com.ximalaya.qiqi.android.container.usercenter.setupuser

import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.network.NetworkApi

class SetupUserViewModel : ViewModel() {
  private val disposables = io.reactivex.disposables.CompositeDisposable()


  /**
   * Requests the A/B test group for [testingCode]; calls [onSuccess] when a group is returned, else [onError].
   */
  fun userAbTesting(testingCode: String, onSuccess: () -> Unit = {}, onError: () -> Unit = {}) {
    // The subscription is added to disposables so onCleared can release it with the view model.
    NetworkApi.fetchAbTestGroup(testingCode)
      .attemptGetResponseBody()
      .composeForApi()
      .doOnNext {
        // A response with null data is treated as a failure, so onError covers both an empty
        // result and a stream error.
        if (it.data != null) {
          onSuccess()
        } else {
          onError()
        }
      }.doOnError {
        UtilLog.e(TAG, it)
        onError()
      }
      .doOnSubscribe { it.addTo(disposables) }.subscribe()
  }

  override fun onCleared() {
    super.onCleared()
    disposables.dispose()
  }

  companion object {
    private const val TAG = "SetupUserViewModel"
  }
}
