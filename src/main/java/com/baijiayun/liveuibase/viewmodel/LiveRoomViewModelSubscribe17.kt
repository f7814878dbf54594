/*
 * Applies the same two room flags as the other JSON predicates, failing if either is set, and also
 * rejects models whose data is null.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.models.LPJsonModel

class LiveRoomViewModelSubscribe17(
    private val viewModel: RouterViewModel,
) : Function1<LPJsonModel, Boolean> {
    override operator fun invoke(it: LPJsonModel): Boolean =
        !viewModel.liveRoom.isTeacherOrAssistant && !viewModel.liveRoom.isGroupTeacherOrAssistant && it.data != null
}
