/*
 * Records a tracking event when the close icon of a pop-up tied to one book is clicked, passing
 * that book and two fixed label strings to the tracker.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class HandleClickExpandCloseAction(
    private val data: GameExpandBook
) : Function0<Unit> {
    override fun invoke() {
        // The first label differs from the one in the other close action, which lets the tracker
        // tell the two close paths apart.
        CourseListTrack.trackRecommendPopUpClick(
            data,
            "主动触发",
            "关闭icon"
        )
    }
}
