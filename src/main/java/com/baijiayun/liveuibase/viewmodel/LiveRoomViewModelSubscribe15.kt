/*
 * Ignores the JSON model itself and passes only while both isTeacherOrAssistant and
 * isGroupTeacherOrAssistant are false on the live room.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.models.LPJsonModel

class LiveRoomViewModelSubscribe15(
    private val viewModel: RouterViewModel,
) : Function1<LPJsonModel, Boolean> {
    override operator fun invoke(it: LPJsonModel): Boolean =
        !viewModel.liveRoom.isTeacherOrAssistant && !viewModel.liveRoom.isGroupTeacherOrAssistant
}
