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
    private val fragment: BreakThroughLandGroupFragmentV4
) : Function0<Unit> {
    override fun invoke() {
        // A null purchase status counts as not bought, so the user gets the purchase URL.
        if (userStatusInfo.hasBuyFourCamp == true) {
            // A missing URL skips navigation silently.
            breakThroughInfoV3.addTeacherUrl?.let { jumpUrl ->
                SchemaController.openUrl(fragment.activity, jumpUrl)
            }
        } else {
            breakThroughInfoV3.purchaseUrl?.let { jumpUrl ->
                SchemaController.openUrl(fragment.activity, jumpUrl)
            }
        }
        // Tracking runs on every branch, even when neither URL was opened.
        CourseListTrack.trackExtensiveReadPopUpClick(data, "弹窗button")
    }
}
