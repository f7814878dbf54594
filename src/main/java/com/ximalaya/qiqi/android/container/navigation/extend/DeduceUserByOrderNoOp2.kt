/*
 * A second no-argument callback that does nothing when invoked.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

internal object DeduceUserByOrderNoOp2 : () -> Unit {
override fun invoke() {}
}
