// Stand-in for the live SDK's (com.baijiayun) speak queue of a room: the presenter, speak invites,
// raised hands granted, speakers stopped or their media switched, and the users on stage (sent on
// subscribing and after each change).
package com.baijiayun.livecore.viewmodels

import com.baijiayun.livebase.models.imodels.IUserModel
import io.reactivex.Observable

interface SpeakQueueVM {
    val isMixModeOn: Boolean
    val observableOfActiveUsers: Observable<List<IUserModel>>

    fun isPresenterUser(user: IUserModel?): Boolean

    fun sendSpeakInviteReq(userId: String?, accept: Boolean)

    fun agreeSpeakApply(userId: String?)

    fun closeOtherSpeak(userId: String?)

    fun controlRemoteUser(userId: String?, audioOn: Boolean, videoOn: Boolean)
}
