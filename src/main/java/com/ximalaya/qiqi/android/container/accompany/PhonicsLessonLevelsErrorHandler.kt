/*
 * Handles a failed phonics level-list request by logging the throwable under the view model tag
 * and then running the no-argument callback.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.util.UtilLog

import kotlin.jvm.functions.Function1

internal class PhonicsLessonLevelsErrorHandler(
    private val onError: () -> Unit
) : Function1<Throwable?, Unit> {
    override fun invoke(t: Throwable?) {
        UtilLog.e("AccompanyTingViewModel", t)
        onError()
    }
}
