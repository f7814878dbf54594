/*
 * Decides from room state alone: true only when isTeacherOrAssistant and isGroupTeacherOrAssistant
 * are both false, whatever the JSON model holds.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.models.LPJsonModel

class LiveRoomViewModelSubscribe21(
    private val viewModel: RouterViewModel,
) : Function1<LPJsonModel, Boolean> {
    override operator fun invoke(it: LPJsonModel): Boolean =
        !viewModel.liveRoom.isTeacherOrAssistant && !viewModel.liveRoom.isGroupTeacherOrAssistant
}
