// Stand-in for the live SDK's (com.baijiayun) room responses that the live UI reads: the forbid
// list, the active (sign-in) notice and the virtual goods notice.
package com.baijiayun.livecore.models.roomresponse

import com.baijiayun.livecore.models.LPForbidUserModel

open class LPResRoomForbidListModel(
    @JvmField var userList: List<LPForbidUserModel> = emptyList(),
)
open class LPResActiveModel
open class LPResVirtualGoodsModel
