// Stand-in for the live SDK's (com.baijiayun) Rx helpers: dispose a subscription if there is one.
package com.baijiayun.bjyutils.reactivex

import io.reactivex.disposables.Disposable

object RxUtils {
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }

    @JvmStatic
    fun dispose(disposable: io.reactivex.rxjava3.disposables.Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }
}
