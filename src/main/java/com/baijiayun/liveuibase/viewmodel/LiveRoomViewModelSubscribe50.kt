/*
 * Forwards every roll-call result into actionRollCallResult, replacing the stored value so that
 * only the latest result is held there.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPRoomRollCallResultModel

class LiveRoomViewModelSubscribe50(
    private val viewModel: RouterViewModel,
) : Function1<LPRoomRollCallResultModel, Unit> {
    override operator fun invoke(model: LPRoomRollCallResultModel) {
        viewModel.actionRollCallResult.value = model
    }
}
