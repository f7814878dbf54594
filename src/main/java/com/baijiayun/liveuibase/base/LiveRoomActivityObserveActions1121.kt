/*
 * Turns screen-share events into updates on the activity's RouterViewModel. When sharing starts,
 * and again when it stops or fails, the PPT/video switch is requested only if the current user is
 * the presenter. A stop or an error also raises screenShareEndBackstage while the app is in the
 * background, and detaches local video when it was off before sharing. Closing the share dialog is
 * handled by its own callback.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.bjyutils.kt.isAppForeground
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

internal class LiveRoomActivityObserveActions1121(private val model: RouterViewModel, private val activity: LiveRoomActivity) : ScreenShareHelper.ScreenShareListener {
    override fun doOnScreenShare(isVideoOn: Boolean) {
        // Records whether video is on at the moment sharing begins.
        activity.routerViewModel.doOnStartScreenShare = isVideoOn
    }

    override fun onScreenShareState(state: LPConstants.LPScreenShareState) {
        // States other than START, STOP and ERROR take no action.
        if (state == LPConstants.LPScreenShareState.START) {
            if (model.liveRoom.speakQueueVM.isPresenterUser(model.liveRoom.currentUser))
                activity.routerViewModel.requestPPTVideoSwitch(true)
        } else if (state == LPConstants.LPScreenShareState.STOP || state == LPConstants.LPScreenShareState.ERROR) {
            if (model.liveRoom.speakQueueVM.isPresenterUser(model.liveRoom.currentUser))
                activity.routerViewModel.requestPPTVideoSwitch(false)
            // screenShareEndBackstage is only emitted if the app is not in the foreground when
            // sharing stops or fails.
            if (!isAppForeground(activity))
                activity.routerViewModel.screenShareEndBackstage.value = Unit
            // Local video is told to detach only when it was off before sharing; if it was on, it
            // is left as it is.
            if (!activity.isVideoOnBeforeScreenShare) {
                activity.routerViewModel.actionAttachLocalVideo.value = false
            }
        }
    }

    override fun onScreenShareStop() {
        // This callback only closes the share dialog; view-model updates happen in
        // onScreenShareState.
        activity.closeScreenShareDialog()
    }

}
