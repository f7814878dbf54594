/*
 * Active-model predicate that disregards the response and is true only when the current user's
 * type is exactly Student; every other user type is rejected.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.roomresponse.LPResActiveModel

class LiveRoomViewModelSubscribe56(
    private val viewModel: RouterViewModel,
) : Function1<LPResActiveModel, Boolean> {
    override operator fun invoke(it: LPResActiveModel): Boolean = viewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student
}
