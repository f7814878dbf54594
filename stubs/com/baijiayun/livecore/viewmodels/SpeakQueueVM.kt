// Stand-in for the live SDK's (com.baijiayun) speak queue of a room.
package com.baijiayun.livecore.viewmodels

import com.baijiayun.livebase.models.imodels.IUserModel

interface SpeakQueueVM {
    val isMixModeOn: Boolean

    fun isPresenterUser(user: IUserModel?): Boolean

    fun sendSpeakInviteReq(userId: String?, accept: Boolean)
}
