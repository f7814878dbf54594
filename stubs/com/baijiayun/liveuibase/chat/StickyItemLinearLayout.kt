// Stand-in for the live SDK UI's (com.baijiayun) sticky (pinned) message row and its listener.
package com.baijiayun.liveuibase.chat

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.livecore.models.imodels.IMessageModel

class StickyItemLinearLayout(context: Context) : LinearLayout(context) {
    interface StickyItemListener {
        fun onContentClick()
        fun onCancelSticky()
        fun onGetMixText(text: CharSequence, tv: TextView): SpannableStringBuilder
        fun onGetRewardText(messageModel: IMessageModel, tv: TextView): SpannableStringBuilder
    }
}
