/*
 * Handles the main button of the buy dialog: it opens one of two URLs from the page info, chosen
 * by the user's purchase status, and then records a tracking event for the book.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.model.info.BreakThroughInfoV3
import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.model.info.UserStatusInfo
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class ShowBuyExpandDialogAction(
    private val userStatusInfo: UserStatusInfo,
    private val breakThroughInfoV3: BreakThroughInfoV3,
    private val data: GameExpandBook,
    private val fragment: BreakThroughLandGroupFragment
) : Function0<Unit> {
    override fun invoke() {
        // Comparing with true treats a null flag as not purchased. For example, with
        // hasBuyThreeCamp null and purchaseUrl "x", the jump goes to "x".
        if (userStatusInfo.hasBuyThreeCamp == true) {
            // A null URL skips the jump without any feedback, but the tracking call below still
            // runs.
            breakThroughInfoV3.addTeacherUrl?.let {
                SchemaController.handleJump(fragment.activity, it)
            }
        } else {
            breakThroughInfoV3.purchaseUrl?.let {
                SchemaController.handleJump(fragment.activity, it)
            }
        }
        // Tracking runs after either branch, whether or not a jump took place.
        CourseListTrack.trackExtensiveReadPopUpClick(
            data,
            "弹窗button"
        )
    }
}
