/*
 * Process-wide event bus over a serialized PublishSubject: send pushes any object to current
 * subscribers only, and the typed observable filters events by class.
 */
package com.talreto.common.android.lib.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 基于RxJava2的简单实现
 */
object RxBus {
    private val sBus:Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun hasObservers():Boolean {
        return sBus.hasObservers()
    }
    fun send(o:Any) {
        sBus.onNext(o)
    }
    fun toObservable():Observable<Any> {
        return sBus
    }

    fun <T> toObservable(eventType:Class<T>):Observable<T>{
        return sBus.ofType(eventType)
    }
}
