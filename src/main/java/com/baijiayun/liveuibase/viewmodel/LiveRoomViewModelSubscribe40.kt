/*
 * Lottery-result predicate that ignores the result contents and passes only when the current
 * user's type is exactly Student, so any other type is filtered out.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.LPLotteryResultModel

class LiveRoomViewModelSubscribe40(
    private val viewModel: RouterViewModel,
) : Function1<LPLotteryResultModel, Boolean> {
    override operator fun invoke(it: LPLotteryResultModel): Boolean = viewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student
}
