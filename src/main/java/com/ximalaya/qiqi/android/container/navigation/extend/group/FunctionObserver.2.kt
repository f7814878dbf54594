package com.ximalaya.qiqi.android.container.navigation.extend.group

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

@Suppress("FunctionName")
class FunctionObserver(private val function: (t: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(t: Any?) = function.invoke(t)
    /**
     * Equal whenever both wrap the same function, so a new wrapper can match an observer already
     * registered.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode() = functionDelegate.hashCode()
}
