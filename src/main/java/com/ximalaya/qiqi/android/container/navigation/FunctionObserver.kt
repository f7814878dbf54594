/*
 * Wraps a lambda as a lifecycle Observer and compares observers by the wrapped lambda, so two
 * wrappers of the same lambda instance are equal.
 */
package com.ximalaya.qiqi.android.container.navigation

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 观察者
 */
class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any Observer that also exposes a function delegate is equal when the delegates match, and
     * hashCode uses the same delegate so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*>
                && other is FunctionAdapter
                && getFunctionDelegate() == other.functionDelegate
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
