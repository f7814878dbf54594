package com.ximalaya.qiqi.android.container.medal

import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps the medal data that MedalDetailsActivity fills in and reports a badge receipt to the
 * server. Each request's subscription joins a CompositeDisposable, which is disposed in onCleared.
 */
class MedalDetailsViewModel : ViewModel() {

  private val disposables = CompositeDisposable()
  var medalInfo: MedalInfo? = null
  var medalSubType: String? = ""

  fun reportMedalClick(badgeId: String) {
    // A null subtype is sent as "". Success and failure are only logged. The empty error consumer
    // keeps RxJava from raising OnErrorNotImplementedException.
    NetworkApi.receiveBadge(badgeId, medalSubType ?: "")
        .attemptGetResponseBody()
        .composeForApi()
        .doOnNext { UtilLog.d("MedalViewModel", "-----reportMedalClick success") }
        .doOnError { UtilLog.d("MedalViewModel", "-----reportMedalClick onError") }
        .doOnSubscribe { it.addTo(disposables) }
        .subscribe({}, {})
  }

  override fun onCleared() {
    super.onCleared()
    // Disposing ends any request still in flight once the owner is finished.
    disposables.dispose()
  }
}
