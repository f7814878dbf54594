// Stand-in for the live SDK UI's (com.baijiayun) view model base: subscribe() starts the room
// subscriptions kept in compositeDisposable, which is disposed with the view model.
package com.baijiayun.liveuibase.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel : ViewModel() {
    val compositeDisposable = CompositeDisposable()

    abstract fun subscribe()

    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
