/*
 * A callback that logs a close-icon click on the extensive-read pop-up.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class ShowBuyExpandCloseAction(private val data: GameExpandBook) : Function0<Unit> {
    override fun invoke() {
        // It passes no trigger label, unlike the recommendation pop-up actions.
        CourseListTrack.trackExtensiveReadPopUpClick(data, "关闭icon")
    }
}
