// Stand-in for the live SDK UI's (com.baijiayun) chat message list adapter: its text renderers
// (plain text here; the SDK's emoji and reward images are not in the tree).
package com.baijiayun.liveuibase.chat

import android.text.SpannableStringBuilder
import android.widget.TextView
import com.baijiayun.livecore.models.imodels.IMessageModel

class MessageAdapter {
    fun getMixText(text: String, tv: TextView) = SpannableStringBuilder(text)

    fun getRewardText(messageModel: IMessageModel, tv: TextView) = SpannableStringBuilder(messageModel.content.orEmpty())
}
