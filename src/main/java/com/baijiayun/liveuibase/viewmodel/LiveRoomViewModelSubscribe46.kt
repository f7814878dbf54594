/*
 * Component-destroy predicate that passes only when the current user's type is Teacher or
 * Assistant; the destroy model itself is never inspected, and every other type gives false.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.LPComponentDestroyModel

class LiveRoomViewModelSubscribe46(
    private val viewModel: RouterViewModel,
) : Function1<LPComponentDestroyModel, Boolean> {
    override operator fun invoke(it: LPComponentDestroyModel): Boolean =
        viewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Teacher ||
            viewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Assistant
}
