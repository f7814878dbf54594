/*
 * Reports a close-icon click on the recommendation pop-up for one book, with the "主动触发" trigger
 * label.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class HandleClickExpandTrack(
    private val data: GameExpandBook,
) : () -> Unit {
    override fun invoke() {
        CourseListTrack.trackRecommendPopUpClick(data, "主动触发", "关闭icon")
    }
}
