// Stand-in for the live SDK UI's (com.baijiayun) router view model: the room and the live data
// that the room's screens share.
package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.text.SpannableStringBuilder
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.models.LPAnswerModel
import com.baijiayun.livecore.models.LPCommandLotteryModel
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.livecore.models.LPMessageModel
import com.baijiayun.livecore.models.LPMessageReferenceModel
import com.baijiayun.livecore.models.LPRoomRollCallResultModel

open class RouterViewModel : ViewModel() {
    lateinit var liveRoom: LiveRoom

    /** The room is shown in the portrait (EE) layout. */
    var isLiveEE = false
    var doOnStartScreenShare = false
    /** The room is a live show (with its shop). */
    var isSupportLiveShow = false

    /** true: the room was entered and its main screen is up. */
    val actionNavigateToMain = MutableLiveData<Boolean>()
    /** (full screen on, the item that went full screen). */
    val switch2FullScreen = MutableLiveData<Pair<Boolean, Any?>>()
    /** true: the local camera's video is to be shown. */
    val shouldAttachVideo = MutableLiveData<Boolean>()

    val action2Lottery = MutableLiveData<LPLotteryResultModel>()
    val actionCommandLotteryStart = MutableLiveData<LPCommandLotteryModel>()
    val hasNewQa = MutableLiveData<Boolean>()
    val hasNewQaPublished = MutableLiveData<Boolean>()
    val answerStart = MutableLiveData<LPAnswerModel>()
    val actionRollCallResult = MutableLiveData<LPRoomRollCallResultModel>()
    val actionMsgWallState = MutableLiveData<LPMessageModel>()
    val screenShareEndBackstage = MutableLiveData<Unit>()
    val actionAttachLocalVideo = MutableLiveData<Boolean>()
    val actionCloseWebpage = MutableLiveData<String>()
    /** true: the shared screen (video) takes the main area; false: the courseware does. */
    val switchPPTVideo = MutableLiveData<Boolean>()
    /** true: the discussion panel opens. */
    val action2Discussion = MutableLiveData<Boolean>()
    /** The chat message being quoted and its shown text; null: no quote. */
    /** The user chosen to be named (@) in the chat input. */
    val chooseAtUser = MutableLiveData<IUserModel>()
    val referenceModel = MutableLiveData<Pair<LPMessageReferenceModel?, SpannableStringBuilder?>?>()

    fun requestPPTVideoSwitch(switch: Boolean) {
        switchPPTVideo.value = switch
    }

    /** The question tabs: all, to answer, to publish, published. */
    enum class QATabStatus {
        AllStatus, ToAnswer, ToPublish, Published
    }
}
