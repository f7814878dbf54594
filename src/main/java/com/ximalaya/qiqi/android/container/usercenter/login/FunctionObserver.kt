/*
 * Wraps a function as a LiveData Observer and bases equals and hashCode on the wrapped function.
 * Two wrappers of one function therefore count as the same observer when they are added or
 * removed.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T?) -> Unit) :Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
