/*
 * Same ordered cases as for published questions, but for a sent question: admin room, then
 * published status, then a sender whose number matches the current user's. The first case that
 * matches wins, and a non-matching question sets nothing.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPQuestionSendModel
import com.baijiayun.liveuibase.toolbox.questionanswer.QuestionStatus
import com.baijiayun.liveuibase.utils.isAdmin

class LiveRoomViewModelSubscribe45(
    private val viewModel: RouterViewModel,
    private val liveRoomViewModel: LiveRoomViewModel,
) : Function1<LPQuestionSendModel, Unit> {
    override operator fun invoke(model: LPQuestionSendModel) {
        when {
            viewModel.liveRoom.isAdmin -> {
                liveRoomViewModel.routerViewModel.hasNewQa.value = true
            }
            // Masked check, so other status bits don't matter; only this branch sets
            // hasNewQaPublished, and it also sets hasNewQa.
            model.status and QuestionStatus.QuestionPublished.status != 0 -> {
                liveRoomViewModel.routerViewModel.hasNewQaPublished.value = true
                liveRoomViewModel.routerViewModel.hasNewQa.value = true
            }
            model.from.number == viewModel.liveRoom.currentUser.number -> {
                liveRoomViewModel.routerViewModel.hasNewQa.value = true
            }
        }
    }
}
