/*
 * Accepts a list of accompany audio beans and ignores it.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean

internal object AlbumAudiosNoOpConsumer : (List<AccompanyAudioBean>) -> Unit {
    override fun invoke(it: List<AccompanyAudioBean>) {}
}
