/*
 * Command-lottery predicate that never reads the command and is true only when the current user's
 * type equals Student; every other user type gives false.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.LPCommandLotteryModel

class LiveRoomViewModelSubscribe42(
    private val viewModel: RouterViewModel,
) : Function1<LPCommandLotteryModel, Boolean> {
    override operator fun invoke(it: LPCommandLotteryModel): Boolean = viewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student
}
