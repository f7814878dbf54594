package com.talreto.common.android.lib.util

import android.view.View
import si.a_2
import java.util.concurrent.TimeUnit

object UtilRxJava {

    fun debounce(view: View, onClick: (view: View) -> Unit, timeout: Long = 1000L) {
        // A burst of clicks gives one call, and only after timeout ms without another click.
        i9.a_2.a(view).debounce(timeout, TimeUnit.MILLISECONDS).doOnNext {
            UtilLog.d("debounce", "-----onClick")
            onClick.invoke(view)
        }.subscribe()
    }

    /**
     * 点击防抖（单位：1000毫秒）
     * Note：
     * 1、需要调用在 destroy 釋放
     *  override fun onDestroyView() {
     *      super.onDestroyView()
     *      compositeDisposable?.clear()
     *  }
     */
    fun setOnClickThrottleFirst(
        view: View,
        compositeDisposables: a_2,
        onClick: (view: View) -> Unit,
        timeout: Long = 1000L
    ) {
        // The first click passes and further clicks within timeout ms are dropped. The
        // subscription is handed to compositeDisposables.b, which is cleared on destroy.
        i9.a_2.a(view).throttleFirst(timeout, TimeUnit.MILLISECONDS)
            .doOnSubscribe { compositeDisposables.b(it) }
            .doOnNext {
                UtilLog.d("setOnClickThrottleFirst", "-----onClick")
                onClick.invoke(view)
            }.subscribe()
    }

}
