// Stand-in for the live SDK's (com.baijiayun) Rx helpers: dispose a subscription if there is one;
// a view's taps as a stream.
package com.baijiayun.bjyutils.reactivex

import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object RxUtils {
    @JvmStatic
    fun clicks(view: View): Observable<Unit> = Observable.create { emitter ->
        view.setOnClickListener { emitter.onNext(Unit) }
        emitter.setCancellable { view.setOnClickListener(null) }
    }

    @JvmStatic
    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }

    @JvmStatic
    fun dispose(disposable: io.reactivex.rxjava3.disposables.Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }
}
