/*
 * Zero-argument factory that builds a new MessageSendFragment through newInstance each time it is
 * invoked.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.chat.messagesend.MessageSendFragment
import kotlin.jvm.internal.Lambda

internal object LiveRoomActivityMessageSentFragment2 : Lambda<MessageSendFragment>(0), () -> MessageSendFragment {
    override fun invoke(): MessageSendFragment {
        return MessageSendFragment.newInstance()
    }
}
