// Stand-in for the live SDK's (com.baijiayun) room chat: whether the teacher has forbidden chat for
// the whole room.
package com.baijiayun.livecore.viewmodels

interface ChatVM {
    val isChatForbidden: Boolean
}
