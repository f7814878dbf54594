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
    private val fragment: BreakThroughLandGroupFragmentV31
) : () -> Unit {
    override fun invoke() {
        // Only an explicit true counts as bought; null or false leads to the purchase url.
        if (userStatusInfo.hasBuyThreeOneCamp == true) {
            // A missing url opens nothing, yet the click below is still tracked.
            breakThroughInfoV3.addTeacherUrl?.let {
                SchemaController.openUrl(fragment.activity, it)
            }
        } else {
            breakThroughInfoV3.purchaseUrl?.let {
                SchemaController.openUrl(
                    fragment.activity,
                    it
                )
            }
        }
        CourseListTrack.trackExtensiveReadPopUpClick(data, "弹窗button")
    }
}
