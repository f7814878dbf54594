/*
 * Wraps a zero-argument callback and forwards each invocation to it unchanged.
 */
package com.ximalaya.qiqi.android.container.accompany

internal class AlbumQueryPreFetch(
    private val onPreFetch: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onPreFetch.invoke()
    }
}
