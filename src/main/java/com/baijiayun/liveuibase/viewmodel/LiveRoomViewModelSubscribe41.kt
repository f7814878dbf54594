/*
 * Pushes each lottery result into action2Lottery by assigning its value, overwriting whatever
 * model it held before.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPLotteryResultModel

class LiveRoomViewModelSubscribe41(
    private val viewModel: RouterViewModel,
) : Function1<LPLotteryResultModel, Unit> {
    override operator fun invoke(model: LPLotteryResultModel) {
        viewModel.action2Lottery.value = model
    }
}
