/*
 * Binds the quoted-message preview from a reference pair and sets whether the private-chat start
 * button is enabled.
 */
package com.baijiayun.liveuibase.chat

import android.text.SpannableStringBuilder
import android.view.View
import com.baijiayun.livecore.models.LPMessageReferenceModel
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutMessageReferenceBinding
import kotlin.Pair

class ReferenceBinder(
    private val binding: BjyBaseLayoutMessageReferenceBinding,
    private val fragment: ChatPadFragment
) : (Pair<LPMessageReferenceModel?, SpannableStringBuilder?>?) -> Unit {
    override fun invoke(pair: Pair<LPMessageReferenceModel?, SpannableStringBuilder?>?) {
        val model = pair?.first
        if (model == null) {
            binding.root.visibility = View.GONE
            // With no reference the button is enabled unless the user is muted alone, or the whole
            // room is muted and whispering to the teacher is not allowed in that mode.
            fragment.binding.chatPrivateStart.isEnabled =
                !(fragment.chatViewModel.isSelfForbidden || (fragment.routerViewModel.liveRoom.chatVM.isChatForbidden && !fragment.chatViewModel.canWhisperTeacherInForbidAllMode()))
        } else {
            binding.root.visibility = View.VISIBLE
            val name = model.from?.name ?: ""
            binding.nameTv.text = name
            binding.contentTv.text = pair.second ?: ""
            // While a quote is pending, private chat cannot be started.
            fragment.binding.chatPrivateStart.isEnabled = false
        }
    }
}
