/*
 * Ignores the incoming JSON model; the result is false as soon as either room flag,
 * isTeacherOrAssistant or isGroupTeacherOrAssistant, is true.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.models.LPJsonModel

class LiveRoomViewModelSubscribe24(
    private val viewModel: RouterViewModel,
) : Function1<LPJsonModel, Boolean> {
    override operator fun invoke(it: LPJsonModel): Boolean =
        !viewModel.liveRoom.isTeacherOrAssistant && !viewModel.liveRoom.isGroupTeacherOrAssistant
}
