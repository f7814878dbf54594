/*
 * Raises Q&A flags for a published question, taking only the first matching case in order: admin
 * room, published status, then owner equal to the current user's number. Conditions read
 * viewModel, but flags are written through liveRoomViewModel.routerViewModel.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPQuestionPubModel
import com.baijiayun.liveuibase.toolbox.questionanswer.QuestionStatus
import com.baijiayun.liveuibase.utils.isAdmin

class LiveRoomViewModelSubscribe44(
    private val viewModel: RouterViewModel,
    private val liveRoomViewModel: LiveRoomViewModel,
) : Function1<LPQuestionPubModel, Unit> {
    override operator fun invoke(model: LPQuestionPubModel) {
        when {
            viewModel.liveRoom.isAdmin -> {
                liveRoomViewModel.routerViewModel.hasNewQa.value = true
            }
            // Bit test: the branch matches whenever the published bits appear in status, even
            // alongside other bits; admins never get here, so hasNewQaPublished is never set for
            // them.
            model.status and QuestionStatus.QuestionPublished.status != 0 -> {
                liveRoomViewModel.routerViewModel.hasNewQaPublished.value = true
                liveRoomViewModel.routerViewModel.hasNewQa.value = true
            }
            model.owner == viewModel.liveRoom.currentUser.number -> {
                liveRoomViewModel.routerViewModel.hasNewQa.value = true
            }
        }
    }
}
