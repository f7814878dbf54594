/*
 * A no-argument callback that has no effect when invoked.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

internal object DeduceUserByOrderNoOp1 : () -> Unit {
override fun invoke() {}
}
