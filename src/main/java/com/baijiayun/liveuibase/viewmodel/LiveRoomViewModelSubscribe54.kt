/*
 * Assigns each incoming message model to actionMsgWallState, overwriting the prior value without
 * any filtering or checks.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPMessageModel

class LiveRoomViewModelSubscribe54(
    private val viewModel: RouterViewModel,
) : Function1<LPMessageModel, Unit> {
    override operator fun invoke(model: LPMessageModel) {
        viewModel.actionMsgWallState.value = model
    }
}
