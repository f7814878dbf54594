/*
 * Stores each incoming command-lottery model in actionCommandLotteryStart, replacing the previous
 * value, and does no filtering of its own.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPCommandLotteryModel

class LiveRoomViewModelSubscribe43(
    private val viewModel: RouterViewModel,
) : Function1<LPCommandLotteryModel, Unit> {
    override operator fun invoke(model: LPCommandLotteryModel) {
        viewModel.actionCommandLotteryStart.value = model
    }
}
