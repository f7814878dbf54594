/*
 * Publishes each answer model to answerStart by overwriting its value, without any check on user
 * type or model content.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPAnswerModel

class LiveRoomViewModelSubscribe48(
    private val viewModel: RouterViewModel,
) : Function1<LPAnswerModel, Unit> {
    override operator fun invoke(model: LPAnswerModel) {
        viewModel.answerStart.value = model
    }
}
