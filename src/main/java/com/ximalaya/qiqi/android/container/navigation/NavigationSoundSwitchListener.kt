/*
 * Listens for track switches in the player. When the new track is authorized, a user is logged in
 * and the play type is BCK, it submits an audio play record through the activity. Every other case
 * only writes to the debug log.
 */
package com.ximalaya.qiqi.android.container.navigation

import account2.AccountManager
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.container.accompany.PlayerStatusListenerAdapter
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.PlayType
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.track.Track

class NavigationSoundSwitchListener(
    private val activity: NavigationActivity
) : PlayerStatusListenerAdapter() {

    override fun onSoundSwitch(lastModel: PlayableModel?, curModel: PlayableModel?) {
        super.onSoundSwitch(lastModel, curModel)
        UtilLog.d("NavigationActivity", "------onSoundSwitch lastModel $lastModel curModel $curModel")
        // Models that are not Tracks, and tracks that are not authorized, are only logged; nothing
        // is submitted.
        if (curModel is Track && curModel.isAuthorized) {

            UtilLog.d(
                "NavigationActivity",
                "------onSoundSwitch ${curModel.announcer.nickname} || ${curModel.uid}"
            )
            // If there is no current account, the switch is ignored.
            AccountManager.getInstance().currentAccount?.let { account ->
                val currentPlayType = StoreManager.curPlayType().value
                // Any other play type, including null, does nothing.
                when (currentPlayType) {
                    // The arguments go in this order: the track uid, then the account id as a
                    // string. The announcer's nickname and kind go into the errorType and
                    // errorBeanList parameters.
                    PlayType.TYPE_BCK -> activity.submitAudioRecord(
                        curModel.uid,
                        account.id.toString(),
                        errorType = curModel.announcer.nickname,
                        errorBeanList = curModel.announcer.kind
                    )
                    else -> Unit
                }
            }
        }
    }
}
