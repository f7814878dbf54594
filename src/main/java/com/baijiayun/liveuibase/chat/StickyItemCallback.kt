/*
 * Listener for one sticky chat item that passes clicks, cancel requests and text formatting on to
 * the chat fragment, its view model and its message adapter.
 */
package com.baijiayun.liveuibase.chat

import android.text.SpannableStringBuilder
import android.widget.TextView
import com.baijiayun.livecore.models.LPMessageModel
import com.baijiayun.livecore.models.imodels.IMessageModel

class StickyItemCallback(
    private val index: Int,
    private val fragment: ChatPadFragment,
    private val messageModel: LPMessageModel
) : StickyItemLinearLayout.StickyItemListener {
    override fun onContentClick() {
        // Only the first sticky item expands the sticky list, and only while the fragment is not
        // in detail mode.
        if (index == 0 && !fragment.isDetail) {
            fragment.setChatStickyState(true)
        }
    }

    override fun onCancelSticky() {
        fragment.chatViewModel.cancelSticky(messageModel)
    }

    override fun onGetMixText(text: CharSequence, tv: TextView): SpannableStringBuilder {
        return fragment.messageAdapter.getMixText(text.toString(), tv)
    }

    override fun onGetRewardText(messageModel: IMessageModel, tv: TextView): SpannableStringBuilder {
        return fragment.messageAdapter.getRewardText(messageModel, tv)
    }
}
