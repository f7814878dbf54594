/*
 * Publishes a chosen message reference to the router as a pair of the model and the display text
 * the chat fragment builds for it.
 */
package com.baijiayun.liveuibase.chat

import com.baijiayun.livecore.models.LPMessageReferenceModel

class ReferenceModelSetter(
    private val chatViewModel: ChatViewModel,
    private val fragment: ChatPadFragment
) : (LPMessageReferenceModel) -> Unit {
    override fun invoke(referenceModel: LPMessageReferenceModel) {
        chatViewModel.routerViewModel.referenceModel.value =
            Pair(referenceModel, fragment.getReferenceContent(referenceModel))
    }
}
