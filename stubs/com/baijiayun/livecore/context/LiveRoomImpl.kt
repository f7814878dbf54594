// Stand-in for the live SDK's (com.baijiayun) room as entered with a signed room model: the user
// and room come from the model; no room server is reached, so nobody else is in the room, no
// broadcast arrives, speak control acts on the room's own stage and each toolbox request is
// refused (LPError NOT_CONNECTED).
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
import io.reactivex.subjects.PublishSubject
import com.baijiayun.livecore.wrapper.LPRecorder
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
        private val stageChanged = PublishSubject.create<Unit>()
        override val observableOfActiveUsers: Observable<List<IUserModel>> =
            stageChanged.startWith(Unit).map { onlineUserVM.activeUserList.toList() }
        override fun isPresenterUser(user: IUserModel?) = user != null && user.number == presenter
        // No room server relays speak control: it takes the room's stage (its active users) at once.
        override fun sendSpeakInviteReq(userId: String?, accept: Boolean) {
            if (accept) toStage(userId)
        }
        override fun agreeSpeakApply(userId: String?) = toStage(userId)
        override fun closeOtherSpeak(userId: String?) {
            if (onlineUserVM.activeUserList.removeAll { it.userId == userId }) stageChanged.onNext(Unit)
        }
        override fun controlRemoteUser(userId: String?, audioOn: Boolean, videoOn: Boolean) {
            if (audioOn || videoOn) toStage(userId) else closeOtherSpeak(userId)
        }
        private fun toStage(userId: String?) {
            onlineUserVM.onlineUserList.find { it.userId == userId }?.let {
                onlineUserVM.requestAddActiveUser(it)
                stageChanged.onNext(Unit)
            }
        }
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
    override val recorder = LPRecorder()
    /** Started by a teacher or assistant's request (the room takes it at once: no server). */
    var isClassStarted = false
        private set

    override fun requestClassStart() {
        if (isTeacherOrAssistant) isClassStarted = true
    }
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
