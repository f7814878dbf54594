/*
 * Reports a recommendation pop-up close-icon click for the first book, using the "被动触发" trigger
 * label instead of the "主动触发" one in HandleClickExpandTrack.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class HandleShowFinishBackDialogTrack(
    private val firstBook: GameExpandBook
) : () -> Unit {
    override fun invoke() {
        CourseListTrack.trackRecommendPopUpClick(
            firstBook,
            "被动触发",
            "关闭icon"
        )
    }
}
