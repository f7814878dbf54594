/*
 * A callback that logs a click on the recommendation pop-up's close icon for one book.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class HandleClickExpandAction(private val data: GameExpandBook) : Function0<Unit> {
    override fun invoke(): Unit {
        // The trigger label marks the close as user-initiated.
        CourseListTrack.trackRecommendPopUpClick(data, "主动触发", "关闭icon")
    }
}
