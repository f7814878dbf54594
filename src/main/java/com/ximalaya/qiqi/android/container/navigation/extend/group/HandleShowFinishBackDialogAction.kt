/*
 * A callback that logs the recommendation pop-up's close-icon click for the first book.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class HandleShowFinishBackDialogAction(private val firstBook: GameExpandBook) :
    Function0<Unit> {
    override fun invoke() {
        // This differs from HandleClickExpandAction only in its passive-trigger label.
        CourseListTrack.trackRecommendPopUpClick(firstBook, "被动触发", "关闭icon")
    }
}
