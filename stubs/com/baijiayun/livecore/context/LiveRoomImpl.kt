// Stand-in for the live SDK's (com.baijiayun) room as entered with a signed room model: the user
// and room come from the model; no room server is reached, so nobody else is in the room, no
// broadcast arrives and each toolbox request is refused (LPError NOT_CONNECTED).
package com.baijiayun.livecore.context

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livecore.models.LPQuestionPubModel
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel
import com.baijiayun.livecore.models.LPQuestionPullReqModel
import com.baijiayun.livecore.models.LPQuestionPullResModel
import com.baijiayun.livecore.models.LPQuestionSendModel
import com.baijiayun.livecore.viewmodels.ToolBoxVM
import io.reactivex.Observable
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.viewmodels.SpeakQueueVM
import com.baijiayun.livecore.viewmodels.ChatVM
import com.baijiayun.livecore.viewmodels.LiveShowVM
import com.baijiayun.livecore.viewmodels.OnlineUserVM

class LiveRoomImpl(model: LPSignEnterRoomModel) : LiveRoom {
    override val currentUser: IUserModel = LPUserModel(model.userNumber, model.userNumber, model.userName, model.userType)
    override val roomInfo = LiveRoom.RoomInfo(model.roomId)
    override val partnerConfig = LiveRoom.PartnerConfig()
    override val isTeacherOrAssistant =
        model.userType == LPConstants.LPUserType.Teacher || model.userType == LPConstants.LPUserType.Assistant
    // The signed model names no group, so the user is no group's teacher.
    override val isGroupTeacherOrAssistant = false
    override val speakQueueVM = object : SpeakQueueVM {
        private val presenter: String? =
            if (model.userType == LPConstants.LPUserType.Teacher) model.userNumber else null
        override val isMixModeOn = false
        override fun isPresenterUser(user: IUserModel?) = user != null && user.number == presenter
        override fun sendSpeakInviteReq(userId: String?, accept: Boolean) {}
        // No room server carries a teacher's speak control here.
        override fun agreeSpeakApply(userId: String?) {}
        override fun closeOtherSpeak(userId: String?) {}
        override fun controlRemoteUser(userId: String?, audioOn: Boolean, videoOn: Boolean) {}
    }
    override val toolBoxVM = object : ToolBoxVM {
        override fun requestQuestionSend(content: String?) = LPError(NOT_CONNECTED)
        override fun requestQuestionPullReq(req: LPQuestionPullReqModel?) = LPError(NOT_CONNECTED)
        override fun requestQuestionPub(model: LPQuestionPubTriggerModel?) {}
        override fun getObservableOfQuestionPullRes(): Observable<LPQuestionPullResModel> = Observable.never()
        override fun getObservableOfQuestionPub(): Observable<LPQuestionPubModel> = Observable.never()
        override fun getObservableOfQuestionSendRes(): Observable<LPQuestionSendModel> = Observable.never()
    }

    override val onlineUserVM = OnlineUserVM(currentUser)
    override val liveShowVM = LiveShowVM()
    override val maxActiveUsers = MAX_ACTIVE_USERS
    // No teacher is connected to forbid the room's chat.
    override val chatVM = object : ChatVM {
        override val isChatForbidden = false
    }

    companion object {
        const val NOT_CONNECTED = -1L
        /** Seats on a group class stage (the signed model names none). */
        const val MAX_ACTIVE_USERS = 6
    }
}
