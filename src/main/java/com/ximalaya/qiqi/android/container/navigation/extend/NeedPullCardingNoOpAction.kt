/*
 * A no-argument callback whose invocation has no effect.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

internal object NeedPullCardingNoOpAction : () -> Unit {
override fun invoke() {}
}
