// Stand-in for the live SDK's (com.baijiayun) room: the current user, the room's role checks and
// its speak queue, as the live UI reads them.
package com.baijiayun.livecore.context

import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.viewmodels.SpeakQueueVM

interface LiveRoom {
    val currentUser: IUserModel
    val speakQueueVM: SpeakQueueVM
    val isTeacherOrAssistant: Boolean
    val isGroupTeacherOrAssistant: Boolean
}
