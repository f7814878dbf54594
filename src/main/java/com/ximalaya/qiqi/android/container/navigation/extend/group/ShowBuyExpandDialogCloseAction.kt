/*
 * Records a tracking event when the close icon of the buy dialog is clicked, passing the book and
 * a fixed label and doing nothing else.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class ShowBuyExpandDialogCloseAction(
    private val data: GameExpandBook
) : Function0<Unit> {
    override fun invoke() {
        CourseListTrack.trackExtensiveReadPopUpClick(
            data,
            "关闭icon"
        )
    }
}
