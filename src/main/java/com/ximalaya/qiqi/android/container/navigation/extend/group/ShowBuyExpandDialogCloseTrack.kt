/*
 * Reports a close-icon click on the extensive-reading pop-up for the given book, with no trigger
 * label, unlike the recommendation pop-up trackers.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class ShowBuyExpandDialogCloseTrack(
    private val data: GameExpandBook,
) : () -> Unit {
    override fun invoke() {
        CourseListTrack.trackExtensiveReadPopUpClick(data, "关闭icon")
    }
}
