// Stand-in for the live SDK UI's (com.baijiayun) chat pad of a live room. No chat server exists
// here, so no message arrives; the pad wires the UI's pieces as the SDK's does: the quoted message
// (ReferenceBinder on the router's reference), the someone-at-you bar (AtUserVisibilityListener) and
// the floating discussion button (FloatingDiscussionAction).
package com.baijiayun.liveuibase.chat

import android.text.SpannableStringBuilder
import android.view.View
import com.baijiayun.livecore.models.LPMessageReferenceModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutMessageReferenceBinding
import com.baijiayun.liveuibase.databinding.FragmentPadChatListBinding

class ChatPadFragment : BasePadFragment() {
    val chatViewModel by lazy { ChatViewModel(routerViewModel) }
    lateinit var binding: FragmentPadChatListBinding
    val messageAdapter = MessageAdapter()
    /** The pad shows one message's detail (not the list). */
    var isDetail = false
    /** The sticky (pinned) messages are shown expanded. */
    var isStickyExpanded = false

    override fun getLayoutId() = R.layout.fragment_pad_chat_list

    override fun init(contentView: View) {
        binding = FragmentPadChatListBinding.bind(contentView)
        val reference = ReferenceBinder(BjyBaseLayoutMessageReferenceBinding.bind(binding.messageReference), this)
        routerViewModel.referenceModel.observe(viewLifecycleOwner) { reference(it) }
        val atYou = AtUserVisibilityListener(binding)
        chatViewModel.someoneAtYou.observe(viewLifecycleOwner) { atYou(it) }
        val discussion = FloatingDiscussionAction(this)
        binding.chatFloatingDiscussion.setOnClickListener { discussion() }
    }

    fun getReferenceContent(model: LPMessageReferenceModel) = messageAdapter.getMixText(model.content.orEmpty(), binding.chatPrivateStart)

    fun setChatStickyState(expanded: Boolean) {
        isStickyExpanded = expanded
    }
}
