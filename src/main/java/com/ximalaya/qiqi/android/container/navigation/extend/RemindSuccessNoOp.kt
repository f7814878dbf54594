/*
 * A stateless singleton that accepts a FinishOneCourseInfo and ignores it, for callers that must
 * supply a success callback.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.ximalaya.qiqi.android.model.info.FinishOneCourseInfo

internal object RemindSuccessNoOp : Function1<FinishOneCourseInfo, Unit> {

    override fun invoke(finishOneCourseInfo: FinishOneCourseInfo) = Unit
}
