// Stand-in for the live SDK UI's (com.baijiayun) chat view model: the room's router, whether the
// pupil is forbidden to chat, the whisper rule under a room-wide ban and the sticky (pinned)
// messages and the latest message naming the pupil. No chat server exists here: nobody is forbidden and nothing is pinned until set.
package com.baijiayun.liveuibase.chat

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.models.LPMessageModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

class ChatViewModel(val routerViewModel: RouterViewModel) {
    var isSelfForbidden = false
    /** The partner setting that lets pupils whisper to the teacher while the room is forbidden. */
    var whisperTeacherInForbidAll = false
    /** The latest message that names the pupil (null once read). */
    val someoneAtYou = MutableLiveData<IMessageModel?>()
    val stickyMessages = MutableLiveData<List<LPMessageModel>>(emptyList())

    fun canWhisperTeacherInForbidAllMode() = whisperTeacherInForbidAll

    fun cancelSticky(model: LPMessageModel) {
        stickyMessages.value = stickyMessages.value.orEmpty() - model
    }
}
