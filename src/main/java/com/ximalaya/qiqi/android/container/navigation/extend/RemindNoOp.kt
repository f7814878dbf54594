/*
 * A stateless singleton Function0 that does nothing. It fits wherever a callback is required but
 * no action is wanted.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

internal object RemindNoOp : Function0<Unit> {
    override fun invoke() = Unit
}
