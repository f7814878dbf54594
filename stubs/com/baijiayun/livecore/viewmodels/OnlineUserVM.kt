// Stand-in for the live SDK's (com.baijiayun) online users of a room and those on stage. No room
// server exists here: the lists hold the users the room knows of (the signed user, then any who
// arrive), and a stage request is applied to the list at once.
package com.baijiayun.livecore.viewmodels

import com.baijiayun.livebase.models.imodels.IUserModel

class OnlineUserVM(currentUser: IUserModel) {
    val onlineUserList: MutableList<IUserModel> = mutableListOf(currentUser)
    val activeUserList: MutableList<IUserModel> = mutableListOf()

    fun requestAddActiveUser(user: IUserModel) {
        if (user !in activeUserList) activeUserList += user
    }

    fun requestRemoveActiveUser(user: IUserModel) {
        activeUserList -= user
    }
}
