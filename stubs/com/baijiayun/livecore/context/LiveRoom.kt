// Stand-in for the live SDK's (com.baijiayun) room: the current user, the room's role checks, its
// room info, partner settings, speak queue, toolbox, chat, online users, stage size and shop, as the live UI reads them.
package com.baijiayun.livecore.context

import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.viewmodels.ChatVM
import com.baijiayun.livecore.viewmodels.LiveShowVM
import com.baijiayun.livecore.viewmodels.OnlineUserVM
import com.baijiayun.livecore.viewmodels.SpeakQueueVM
import com.baijiayun.livecore.viewmodels.ToolBoxVM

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

    class RoomInfo(@JvmField val roomId: Long)

    /** Custom web page size and position (width/height, x/y); by default the whole room. */
    class PartnerConfig(
        @JvmField val liveCustomWebpageSize: FloatArray = floatArrayOf(1f, 1f),
        @JvmField val liveCustomWebpageSizePortrait: FloatArray = floatArrayOf(1f, 1f),
        @JvmField val liveCustomWebpagePosition: FloatArray = floatArrayOf(0f, 0f),
        @JvmField val liveCustomWebpagePositionPortrait: FloatArray = floatArrayOf(0f, 0f),
    )
}
