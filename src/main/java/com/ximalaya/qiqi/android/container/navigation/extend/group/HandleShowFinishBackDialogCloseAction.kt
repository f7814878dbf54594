/*
 * Records a tracking event when the close icon of the dialog shown on finish or back is clicked,
 * passing the captured first book and two fixed labels.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class HandleShowFinishBackDialogCloseAction(
    private val firstBook: GameExpandBook
) : Function0<Unit> {
    override fun invoke() {
        CourseListTrack.trackRecommendPopUpClick(
            firstBook,
            "被动触发",
            "关闭icon"
        )
    }
}
