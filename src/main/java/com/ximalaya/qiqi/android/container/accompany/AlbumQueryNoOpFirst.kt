/*
 * A zero-argument callback whose invocation does nothing.
 */
package com.ximalaya.qiqi.android.container.accompany

internal object AlbumQueryNoOpFirst : () -> Unit {
    override operator fun invoke() {}
}
