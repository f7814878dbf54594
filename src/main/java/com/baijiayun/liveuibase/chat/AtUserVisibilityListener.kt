/*
 * Shows the container telling the user someone mentioned them while the observed message is
 * non-null, and hides it when the message is null.
 */
package com.baijiayun.liveuibase.chat

import android.view.View
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.databinding.FragmentPadChatListBinding

class AtUserVisibilityListener(private val binding: FragmentPadChatListBinding) :
    (IMessageModel?) -> Unit {
    override fun invoke(message: IMessageModel?) {
        binding.bjyBaseSomeoneAtYouContainer.visibility =
            if (message == null) View.GONE else View.VISIBLE
    }
}
