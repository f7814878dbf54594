/*
 * Ties a disposable set to the ViewModel's life and disposes everything in it when the ViewModel
 * is cleared.
 */
package com.ximalaya.qiqi.android

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 *
 *一个类管理消耗作用域
 * 这个类对ViewModel特性进行一层进一步封装
 */
class DisposeViewModel: ViewModel(){
    companion object{
    }
    //抽象管理消耗
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
