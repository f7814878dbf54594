/*
 * A zero-argument callback whose invocation does nothing.
 */
package com.ximalaya.qiqi.android.container.accompany

internal object AlbumQueryNoOpSecond : () -> Unit {
    override operator fun invoke() {}
}
