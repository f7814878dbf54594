/*
 * Passes every key-value model only while isTeacherOrAssistant is false on the room; the model
 * itself is never read.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPKVModel

class LiveRoomViewModelSubscribe38(
    private val viewModel: RouterViewModel,
) : Function1<LPKVModel, Boolean> {
    override operator fun invoke(it: LPKVModel): Boolean = !viewModel.liveRoom.isTeacherOrAssistant
}
