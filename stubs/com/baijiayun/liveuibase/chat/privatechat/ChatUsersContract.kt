// Stand-in for the live SDK UI's (com.baijiayun) chat user list contract (view and presenter).
package com.baijiayun.liveuibase.chat.privatechat

interface ChatUsersContract {
    interface View {
        fun setPresenter(presenter: Presenter?)
        fun notifyDataChanged()
        fun privateChatUserChanged(isEnd: Boolean)
        fun showPrivateChatLabel(label: String?)
    }

    interface Presenter {
        fun subscribe()
    }
}
