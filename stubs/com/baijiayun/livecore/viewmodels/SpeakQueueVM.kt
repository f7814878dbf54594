// Stand-in for the live SDK's (com.baijiayun) speak queue of a room: the presenter, speak invites,
// raised hands granted, speakers stopped or their media switched.
package com.baijiayun.livecore.viewmodels

import com.baijiayun.livebase.models.imodels.IUserModel

interface SpeakQueueVM {
    val isMixModeOn: Boolean

    fun isPresenterUser(user: IUserModel?): Boolean

    fun sendSpeakInviteReq(userId: String?, accept: Boolean)

    fun agreeSpeakApply(userId: String?)

    fun closeOtherSpeak(userId: String?)

    fun controlRemoteUser(userId: String?, audioOn: Boolean, videoOn: Boolean)
}
