// Stand-in for the live SDK UI's (com.baijiayun) chat user list presenter: the room's online users
// (for an @ choice, without the user himself), filtered by a searched name, a page (20) more at each
// load. The list is local, so a load ends at once.
package com.baijiayun.liveuibase.chat.privatechat

import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

class ChatUsersPresenter(private val view: ChatUsersContract.View, private val isAt: Boolean) : ChatUsersContract.Presenter {
    lateinit var router: RouterViewModel
    var isLoading = false
        private set
    private var shown = 0
    private var name = ""

    val users: List<IUserModel>
        get() = router.liveRoom.onlineUserVM.onlineUserList
            .filter { !isAt || it.number != router.liveRoom.currentUser.number }
            .filter { it.name.orEmpty().contains(name) }
            .take(shown)

    override fun subscribe() {
        view.notifyDataChanged()
    }

    fun loadMore() {
        shown += PAGE
        view.notifyDataChanged()
    }

    fun searchByName(name: String) {
        this.name = name
        view.notifyDataChanged()
    }

    companion object {
        private const val PAGE = 20
    }
}
