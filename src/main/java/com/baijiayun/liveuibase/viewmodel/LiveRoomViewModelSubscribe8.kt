/*
 * Media predicate that passes only when isTeacherOrAssistant is false on the room and the media
 * belongs to a user whose type is Teacher.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel

class LiveRoomViewModelSubscribe8(
    private val viewModel: RouterViewModel,
) : Function1<IMediaModel, Boolean> {
    override operator fun invoke(it: IMediaModel): Boolean =
        !viewModel.liveRoom.isTeacherOrAssistant && it.user.type == LPConstants.LPUserType.Teacher
}
