// Stand-in for the live SDK's (com.baijiayun) room: the current user, the room's role checks, its
// room info, partner settings, speak queue, toolbox, chat, online users, stage size, shop, local
// recorder and class start, as the live UI reads them.
package com.baijiayun.livecore.context

import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.viewmodels.ChatVM
import com.baijiayun.livecore.viewmodels.LiveShowVM
import com.baijiayun.livecore.viewmodels.OnlineUserVM
import com.baijiayun.livecore.viewmodels.SpeakQueueVM
import com.baijiayun.livecore.viewmodels.ToolBoxVM
import com.baijiayun.livecore.wrapper.LPRecorder

interface LiveRoom {
    val currentUser: IUserModel
    val speakQueueVM: SpeakQueueVM
    val isTeacherOrAssistant: Boolean
    val isGroupTeacherOrAssistant: Boolean
    val roomInfo: RoomInfo
    val partnerConfig: PartnerConfig
    val toolBoxVM: ToolBoxVM
    val chatVM: ChatVM
    val onlineUserVM: OnlineUserVM
    val liveShowVM: LiveShowVM
    val maxActiveUsers: Int
    val recorder: LPRecorder

    fun requestClassStart()

    class RoomInfo(@JvmField val roomId: Long)

    /** Custom web page size and position (width/height, x/y), by default the whole room; whether an
     *  explained product opens big first, and the product card's button text (none: no button). */
    class PartnerConfig(
        @JvmField val liveCustomWebpageSize: FloatArray = floatArrayOf(1f, 1f),
        @JvmField val liveCustomWebpageSizePortrait: FloatArray = floatArrayOf(1f, 1f),
        @JvmField val liveCustomWebpagePosition: FloatArray = floatArrayOf(0f, 0f),
        @JvmField val liveCustomWebpagePositionPortrait: FloatArray = floatArrayOf(0f, 0f),
        @JvmField val enableLiveSellrecommendProductPopup: Boolean = false,
        @JvmField val productSpeakBtnText: String? = null,
    )
}
