/*
 * Wraps a no-argument callback so it can run before the phonics more-audios fetch starts.
 */
package com.ximalaya.qiqi.android.container.accompany

internal class PhonicsMoreAudiosPreFetch(
    private val onPreFetch: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onPreFetch()
    }
}
