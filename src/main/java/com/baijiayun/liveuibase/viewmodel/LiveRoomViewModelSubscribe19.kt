/*
 * Passes regardless of the JSON content, as long as neither isTeacherOrAssistant nor
 * isGroupTeacherOrAssistant is true for the live room.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.models.LPJsonModel

class LiveRoomViewModelSubscribe19(
    private val viewModel: RouterViewModel,
) : Function1<LPJsonModel, Boolean> {
    override operator fun invoke(it: LPJsonModel): Boolean =
        !viewModel.liveRoom.isTeacherOrAssistant && !viewModel.liveRoom.isGroupTeacherOrAssistant
}
